package kotlinx.android.synthetic.main.zxxb_fragment_calculator

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.draradex.apparms.widget.TitleBar
import com.zenmeria.R

// The view accessors of zxxb_fragment_calculator.xml, written by hand in the form that the Kotlin
// Android Extensions plugin made them, since that plugin no longer runs.
val Fragment.titleBar: TitleBar get() = requireView().findViewById(R.id.titleBar)
val Fragment.calculation: TextView get() = requireView().findViewById(R.id.calculation)
val Fragment.year: View get() = requireView().findViewById(R.id.year)
val Fragment.year_tv: TextView get() = requireView().findViewById(R.id.year_tv)
val Fragment.money_et: EditText get() = requireView().findViewById(R.id.money_et)
val Fragment.rate_et: EditText get() = requireView().findViewById(R.id.rate_et)
val Fragment.month_tv: TextView get() = requireView().findViewById(R.id.month_tv)
val Fragment.rateall_tv: TextView get() = requireView().findViewById(R.id.rateall_tv)
val Fragment.all_tv: TextView get() = requireView().findViewById(R.id.all_tv)
