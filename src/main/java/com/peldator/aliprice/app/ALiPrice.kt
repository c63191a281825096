/*
 * Application class that records itself as a process-wide instance. On start it installs the
 * EventBus index and sets up languages and global refresh header and footer. It routes Glide URL
 * loads through an OkHttp client carrying Api.mapping, then initializes the VK and Twitter SDKs.
 * Login state is derived on demand from the stored userInfo value.
 */
package com.peldator.aliprice.app

import com.peldator.aliprice.Base.MyApplication
import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.peldator.aliprice.http.Api
import com.peldator.aliprice.config.MultiLanguageConfig
import com.peldator.aliprice.utils.SpUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.simple.spiderman.SpiderMan
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import com.vk.api.sdk.VK
import com.example.myapp.MyEventBusIndex
import org.greenrobot.eventbus.EventBus
import okhttp3.OkHttpClient
import java.io.InputStream

class ALiPrice: MyApplication() {
    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var inst: ALiPrice
            private set
    }

    /**
     * Fixed false, so SpiderMan is skipped and the Twitter SDK's debug flag is off.
     */
    val deBug = false


    /**
     * Read from SpUtils on every access, so isLogin follows each login and logout.
     */
    private val userInfoString: String get() = SpUtils.value("userInfo", "") as String
    fun isLogin(): Boolean {
        // Logged in whenever a non-empty userInfo value is stored.
        return userInfoString.length > 0
    }
    override fun onCreate() {
        super.onCreate()
        inst = this
        // The default bus takes its subscriber index once a process; a host that creates the Application again in the same process (the tests) keeps the first.
        runCatching { EventBus.builder().addIndex(MyEventBusIndex()).installDefaultEventBus() }
        if (deBug) {
            SpiderMan.init(this)
        }
        MultiLanguageConfig.init(this) // 多语言
        initSmartRefresh() // 下拉刷新配置
        // Glide loads its pictures through the backend setting too.
        Glide.get(this).registry.replace(GlideUrl::class.java, InputStream::class.java,
            OkHttpUrlLoader.Factory(OkHttpClient.Builder().addInterceptor(Api.mapping).build()))
        // Runs after Glide setup and before the Twitter configuration.
        VK.initialize(this)
        TwitterConfig.Builder(this) //配置 sdk
            .logger(DefaultLogger(Log.DEBUG))
            .twitterAuthConfig(
                TwitterAuthConfig(
                    "YOUR_TWITTER_CONSUMER_KEY",
                    "YOUR_TWITTER_CONSUMER_SECRET"
                )
            )
            .debug(deBug)
            .build()
            .apply {
                // Inside apply, this is the built TwitterConfig passed to the SDK.
                Twitter.initialize(this)
            }
    }

    /**
     * 下拉刷新配置->库的默认配置
     */
    private fun initSmartRefresh() {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            ClassicsHeader(context)
        }
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            //指定为经典Footer
            layout.setEnableLoadMore(true)
            // Runs for each layout that needs a footer, so load-more works even when the list is
            // shorter than the screen.
            layout.setEnableLoadMoreWhenContentNotFull(true)
            ClassicsFooter(context)
        }
    }
    fun appContext(): Context{
        // Returns the same instance stored in onCreate.
        return inst
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files are
        // loadable by the time onCreate runs.
        MultiDex.install(this)
    }
}
