/*
 * Home screen that fills a banner with three fixed images, loads customer entries from the bundled
 * customer.json asset into a list, and wires list taps and a tools button. Tapping a customer
 * opens the order detail only when a phone number is stored; otherwise it opens login. All setup
 * runs once in onActivityCreated, and nothing is reloaded on resume.
 */
package com.zenmeria

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmeria.login.LoginActivity
import com.zenmeria.model.BannerData
import com.zenmeria.model.CustomerData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.draradex.apparms.Launcher
import com.draradex.apparms.widget.banner.HomeBanner
import java.io.IOException

class WrapperHomeFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.wrapper_fagment_home, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bannerList = ArrayList<BannerData>()
        bannerList.add(BannerData("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1547629298478&di=85ccf794e0bda853049cced5e57dfbdf&imgtype=0&src=http%3A%2F%2Fpic2.ooopic.com%2F12%2F90%2F09%2F28bOOOPICd4_1024.jpg"))
        bannerList.add(BannerData("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1547629601971&di=a84c6c32d7e0738bfcce5d0a52ad7b94&imgtype=0&src=http%3A%2F%2Fku.90sjimg.com%2Fback_pic%2F05%2F44%2F54%2F045a910a7c50dc5.jpg%2521%2Fwatermark%2Ftext%2FOTDorr7orqE%3D%2Ffont%2Fsimkai%2Falign%2Fsoutheast%2Fopacity%2F20%2Fsize%2F50"))
        bannerList.add(BannerData("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1547629777430&di=b4a0f78ac9f7254b9d2cfa51726e13f8&imgtype=0&src=http%3A%2F%2Fwww.bailogo.com%2Fuserfiles%2F2017381791485681.jpg"))
        // The banner takes the whole list at once, in insertion order.
        requireView().findViewById<HomeBanner>(R.id.banner).setHomeAdvertisement(bannerList)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        val customerAdapter = CustomerAdapter()
        customerAdapter.setOnItemClickListener(object : CustomerAdapter.OnItemClickListener {
            override fun onItemClick(customerData: CustomerData) {
                if (WrapperPreference.get().phone.isNotBlank()) {
                    // The tapped customer goes to the order detail screen under the "data" extra
                    // key.
                    UniqueActivity.launcher(this@WrapperHomeFragment, WrapperCustomerOrderDetail::class.java).putExtra("data", customerData).execute()
                } else {
                    Launcher.with(this@WrapperHomeFragment, LoginActivity::class.java).execute()
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = customerAdapter
        try {
            requireActivity().assets.apply {
                val open = this.open("customer.json")
                // The buffer is sized from the stream's available() count, and a single read fills
                // it.
                val buffer = ByteArray(open.available())
                open.read(buffer)
                open.close()
                // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                String(buffer).let {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds CustomerData objects instead of generic maps.
                    val fromJson = Gson().fromJson<ArrayList<CustomerData>>(it, object : TypeToken<ArrayList<CustomerData>>() {}.type)
                    customerAdapter.setData(fromJson)
                    customerAdapter.notifyDataSetChanged()
                }
            }
        } catch (io: IOException) {
            // On an IOException the stack trace is logged and the adapter is never given data, so
            // the list shows no customers.
            io.printStackTrace()
        }
        requireView().findViewById<ImageView>(R.id.tools).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the tools screen with no extras, whether or not the user is logged in.
                UniqueActivity.launcher(this@WrapperHomeFragment, WrapperToolsFragment::class.java).execute()
            }
        })
    }
}
