package kotlinx.android.synthetic.main.zxxb_fragment_tax_calculator

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenmeria.R

// The view accessors of zxxb_fragment_tax_calculator.xml, written by hand in the form that the
// Kotlin Android Extensions plugin made them, since that plugin no longer runs.
val Fragment.calculation: TextView get() = requireView().findViewById(R.id.calculation)
val Fragment.amount: EditText get() = requireView().findViewById(R.id.amount)
val Fragment.tax: TextView get() = requireView().findViewById(R.id.tax)
val Fragment.gain: TextView get() = requireView().findViewById(R.id.gain)
