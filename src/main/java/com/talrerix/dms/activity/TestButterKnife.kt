/*
 * Activity that inflates act_test, binds it with ButterKnife, fills datas with four strings and
 * shows the first three joined in the myName text, while a tap on showTips shows a toast through
 * onClick. getShopList sends a GET to the goods endpoint with "0" appended, passing phone, token,
 * device and version headers and num as pageNum. It hands the response to a DataCallBack that
 * parses products on success or toasts the failure text.
 */
package com.talrerix.dms.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import butterknife.ButterKnife

import com.talrerix.dms.R
import com.talrerix.dms.common.DataCallBack
import com.talrerix.dms.common.utils.ApiConfig
import com.talrerix.dms.common.utils.JsonUtil
import com.talrerix.dms.common.utils.SPUtils
import com.talrerix.dms.common.utils.ViewUtils
import com.talrerix.dms.domain.cache.UserCache
import com.talrerix.dms.domain.model.ProductBean
import com.zhy.http.okhttp.OkHttpUtils

class TestButterKnife : BaseActivity(), View.OnClickListener {

    /**
     * init reads indices 0 to 2, so at least three entries must be present before it runs.
     */
    var datas: MutableList<String> = mutableListOf()

    override fun onClick(v: View) {
        when (v.id) {
            R.id.showTips -> ViewUtils.showToastInfo("按钮点击事件")
        }
    }

    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, TestButterKnife::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_test)
        // Binding comes after setContentView, since the views it looks up exist only once the
        // layout is inflated.
        ButterKnife.bind(this)
        datas.add("adc")
        datas.add("def")
        datas.add("ghi")
        datas.add("jkl")
        init()

    }

    fun init() {
        val myName = findViewById<TextView>(R.id.myName)
        // With the values added in onCreate this shows "adcdefghi"; the fourth entry is not
        // displayed.
        myName.text = datas.get(0) + datas.get(1) + datas.get(2)

        val showTips = findViewById<Button>(R.id.showTips)
        showTips.setOnClickListener(this)
    }

    var num=0
    fun getShopList() {
        val user = UserCache.getInstance().getUser()
        val token = SPUtils.getObject("token", "")

        // The phone header is an empty string when no user is cached or the cached cellphone is
        // empty.
        OkHttpUtils.get()
                .url(ApiConfig.goods + "0")
                .addHeader("phone", if (user == null || TextUtils.isEmpty(user.cellphone)) "" else user.cellphone)
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0")
                .addParams("pageNum", num.toString())
                .build()
                .execute(object : DataCallBack() {
                    override fun onSuccess(data: String) {
                        JsonUtil.jsonToArray<ProductBean>(data, Array<ProductBean>::class.java)
                    }

                    override fun onFailed(desc: String) {
                        ViewUtils.showToastInfo(desc)
                    }

                    override fun onNetworkError(desc: String) {

                    }
                })
    }

}
