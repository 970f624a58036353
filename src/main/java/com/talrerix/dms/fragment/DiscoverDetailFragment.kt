/*
 * Shows one tab of a discovery feed as a vertical list of articles with inline video, loading them
 * page by page through a DiscoverPresenter that answers through result, resultListArticle,
 * isCollect and dianZan. The host passes its pull-to-refresh control to refreshData or
 * loadMoreData, which set pageNum before asking the presenter; result then merges that page into
 * lists and gives the whole list to the adapter. Scrolling and tab visibility changes pause or
 * release the shared GSYVideoManager player when it is playing from this adapter. Bus events from
 * other screens update or remove single articles, and a layout listener on the activity window
 * closes the input dialog once the visible display frame grows back above 80% of the window
 * height.
 */
package com.talrerix.dms.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrerix.dms.R
import com.talrerix.dms.activity.ArticleDetailActivity
import com.talrerix.dms.adapter.ShareArticleAdapter
import com.talrerix.dms.common.utils.EmptyViewUtil
import com.talrerix.dms.common.utils.ScrollCalculatorHelper
import com.talrerix.dms.common.utils.ViewUtils
import com.talrerix.dms.common.utils.rxbus.RxBus
import com.talrerix.dms.common.utils.rxbus.RxBusEvent
import com.talrerix.dms.common.utils.rxbus.Subscribe
import com.talrerix.dms.common.utils.rxbus.ThreadMode
import com.talrerix.dms.domain.model.Article
import com.talrerix.dms.domain.model.BaseBean
import com.talrerix.dms.domain.model.CommentParam
import com.talrerix.dms.presenter.DiscoverPresenter
import com.talrerix.dms.presenter.impl.DiscoverPresenterImpl
import com.talrerix.dms.view.DiscoverShareWindow
import com.talrerix.dms.view.LoadingDialogDown
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil

class DiscoverDetailFragment : TabFragment(), DiscoverPresenter.DiscoverView {
    private var mHandler: Handler? = null
    private var dialog: LoadingDialogDown? = null
    /**
     * Page number the presenter is asked for, starting at 1; result reads it to choose between
     * replacing and appending, so it must be set before each request.
     */
    private var pageNum = 1
    /**
     * Held only from a refreshData or loadMoreData call until its result, which finishes the
     * matching animation and clears it; the first load from onActivityCreated leaves it null, so
     * no animation is finished.
     */
    private var refreshLayout: RefreshLayout? = null
    private val word = ""
    /**
     * The fragment's own copy of every loaded article; handleWindowChange compares its size with
     * the adapter's data to spot an extra trailing row.
     */
    private var lists: MutableList<Article> = ArrayList()
    private var articType: String? = "all"
    private var sortType: String? = null
    private var sortBy: String? = null
    private var emptyView: View? = null
    private var shareImageUrl: String? = null
    private var commentImagePath: String? = null
    private var inputDilog: Dialog? = null
    private val alpha = 1f
    var visibleCount =0

    //无限播放
    lateinit var adapter: ShareArticleAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var scrollCalculatorHelper: ScrollCalculatorHelper
    var firstVisibleItem = 0
    var lastVisibleItem = 0

    companion object {
        /**
         * Stores the tab type under "type"; onActivityCreated reads it with arguments!!, so the
         * fragment has to be built here or be given that argument some other way.
         */
        fun getInstance(type: String): DiscoverDetailFragment {
            val discoverDetailFragment = DiscoverDetailFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            discoverDetailFragment.arguments = bundle
            return discoverDetailFragment
        }

        private const val DOWNLOADAPK_ID = 10
        lateinit var view: View
        val DOWNLOAD_VIDEO = 105345
    }

    /**
     * The callback returns false, so after changAlpha runs the message still goes on to the
     * handler's own handleMessage.
     */
    init {
        // what == 1 carries the new window alpha in obj
        mHandler = Handler(Handler.Callback { msg: Message ->
            if (msg.what == 1) {
                changAlpha(msg.obj as Float)
            }
            false
        })
    }

    lateinit var presenter: DiscoverPresenter
    /**
     * Fires on every layout pass of the whole activity window, not just this fragment's views, so
     * handleWindowChange runs often.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { //表示监听的VIEW的树发生改变了
        handleWindowChange()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses activity!!, so the fragment must already be attached; onDestroy removes the same
        // listener instance.
        activity!!.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The companion holds one view shared by every instance; each inflation overwrites it. The
        // share window anchors to this fragment's own view instead.
        Companion.view = inflater.inflate(R.layout.discoverdetail_fragment1, container, false)
        // init has to run before initData, because initData uses recyclerView, which init looks
        // up.
        init()
        // Unregistered in onDestroy; onBusEvent reads adapter, which initData assigns right after
        // this.
        RxBus.getDefault().register(this)
        presenter = DiscoverPresenterImpl(activity, this)
        initData()
        return Companion.view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        articType = arguments!!.getString("type")
        // Only this first load passes true as the last argument; refreshData and loadMoreData pass
        // false.
        presenter.getDiscoverList(articType, "", word, pageNum, sortBy, true)
    }

    @SuppressLint("WrongConstant")
    private fun initData() {
        adapter = ShareArticleAdapter(activity)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView1: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView1, newState)
                scrollCalculatorHelper.onScrollStateChanged(recyclerView1, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // This is a difference rather than a count: with rows 3 to 7 on screen it is 4.
                visibleCount = lastVisibleItem - firstVisibleItem

                // A non-negative playPosition is treated as the row now playing, and the tag check
                // limits pausing to players started from this adapter; for example, position 2
                // with rows 4 to 9 on screen pauses it.
                if (GSYVideoManager.instance().playPosition >= 0) {
                    //当前播放的位置
                    val position = GSYVideoManager.instance().playPosition
                    if (GSYVideoManager.instance().playTag ==
                            adapter.tag) {
                        //对应的播放列表TAG
                        //滑动到item外面
                        if (position < firstVisibleItem || position > lastVisibleItem) {
                            GSYVideoManager.onPause()
                        }
                    }
                }
            }
        })
        // Assigned after the scroll listener is added; the listener only reads it on later scroll
        // events. The band runs 180dp above and below mid-screen: on a 1920px screen at density 3
        // that is 960−540 = 420 to 1500px.
        scrollCalculatorHelper = ScrollCalculatorHelper(R.id.videoplayer,
                CommonUtil.getScreenHeight(activity!!) / 2 - CommonUtil.dip2px(activity!!, 180f),
                CommonUtil.getScreenHeight(activity!!) / 2 + CommonUtil.dip2px(activity!!, 180f))
        adapter.setOnChildViewClickListener(object : ShareArticleAdapter.OnChildViewClickListener {
            override fun onClick(view: View, position: Int) {
                // position is the index into the adapter's data; taps on any view id other than
                // the three below are ignored.
                val discoverCircleBean: Article = adapter.getData()!![position]
                when (view.id) {
                    // The presenter answers through dianZan or isCollect with this same position,
                    // and the counts are changed there.
                    R.id.dian_zan -> presenter.dianZan(discoverCircleBean.isLike, discoverCircleBean.id, position)
                    R.id.ll_collect -> presenter.Collect(discoverCircleBean.isFavorite, discoverCircleBean.id, position)
                    R.id.ll_share -> {
                        ViewUtils.copy(activity!!, discoverCircleBean.content)
                        shareWindow(this@DiscoverDetailFragment.view!!, discoverCircleBean)
                    }
                }
            }
        })
    }

    private fun init() {
        emptyView = Companion.view.findViewById(R.id.ll_empty)
        recyclerView = findView(Companion.view,R.id.recyclerView)
        EmptyViewUtil.initData(Companion.view, R.string.empty_data)
        recyclerView.isFocusableInTouchMode = false
        recyclerView.requestFocus()
    }

    /**
     * Resets to page 1, so result replaces the list instead of appending to it.
     */
    fun refreshData(refreshView: RefreshLayout) {
        this.refreshLayout = refreshView
        pageNum = 1
        presenter.getDiscoverList(articType, "", word, pageNum, sortBy, false)
    }

    fun loadMoreData(refreshView: RefreshLayout) {
        this.refreshLayout = refreshView
        // Incremented before the request; when the page comes back without data, result steps it
        // back so the next load-more asks for the same page again.
        pageNum++
        presenter.getDiscoverList(articType, "", word, pageNum, sortBy, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && null != data) {
            when (requestCode) {
                // Matches the detail screen opened in resultListArticle, which sends back the
                // article with the index it was given; -1 means no index came back, so no row is
                // replaced.
                1000 -> {
                    val index = data.getIntExtra("index", -1)
                    if (index != -1) {
                        val article :Article= data.getParcelableExtra<Article>("discoverCircleBean") as Article
                        adapter.updateOneItem(index, article)
                    }
                }
                // Only the first path is kept; an empty or missing list leaves the earlier
                // commentImagePath as it was.
                2111 -> {
                    val photoList = data.getStringArrayListExtra("pathList")
                    if (photoList != null) {
                        if (photoList.size > 0) {
                            commentImagePath = photoList[0]
                        }
                    }
                }
            }
        }
    }

    private fun shareWindow(v: View, article: Article) {

        // Repeated taps in quick succession are dropped, so one tap opens one share window.
        if (ViewUtils.isFastClick()) {
            return
        }

        val shareWindow = DiscoverShareWindow(activity, article)
        shareWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Reached only through handler messages with what == 1; sets the activity window's alpha and
     * turns on dimming behind it.
     */
    private fun changAlpha(v: Float) {
        val window = activity!!.window
        val lp = window.attributes
        lp.alpha = v
        activity!!.window.setAttributes(lp)
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * The pager can call this before onCreateView, which is why adapter is checked with
     * isInitialized. Hiding the tab pauses this list's player and then releases all videos,
     * whatever their tag.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            if (GSYVideoManager.instance().playPosition >= 0) {
                //当前播放的位置
                if (::adapter.isInitialized && GSYVideoManager.instance().playTag ==
                        adapter.tag) {
                    GSYVideoManager.onPause()
                }
            }
            GSYVideoManager.releaseAllVideos()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe calls here, unlike in onCreate, because activity can be null by the time the
        // fragment is destroyed.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        RxBus.getDefault().unregister(this)
        GSYVideoManager.releaseAllVideos()
    }

    //必须要声明subscribe注解
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusEvent(event: RxBusEvent) { //判断事件标识符逻辑处理事件
        // Three event codes are handled: one replaces the article whose id matches the Article
        // payload, one removes the article whose id equals the String payload ignoring case, and
        // 1000 releases all videos.
        val what: Int = event.what
        if (what == 32764345) {
            // 文章已更新，刷新对应条目
            val discoverCircleBean = event.`object` as? Article
            // i tracks the position during the scan, so updateOneItem gets the index of the first
            // item whose id matches.
            var i = 0
            for (item in adapter.getData()!!) {
                if (item.id == discoverCircleBean?.id) {
                    adapter.updateOneItem(i, discoverCircleBean)
                    break
                }
                i++
            }
        } else if (what == 10095) {
            // 文章已删除
            for (item in adapter.getData()!!) {

                if (item.id.equals(event.`object` as String, true)) {
                    // The loop breaks right after the removal, so the for-each iterator does not
                    // advance over the changed list.
                    adapter.getData()!!.remove(item)
                    break
                }
            }
            adapter.notifyDataSetChanged()
        }else if (what == 1000){
            GSYVideoManager.releaseAllVideos()
        }
    }

    private var mFull = false
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // mFull is true only when the new orientation is landscape.
        mFull = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onResume() {
        super.onResume()
        // The player manager is one global instance, so resuming and pausing here affect whatever
        // video it holds.
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    fun scrollTop() {
        recyclerView.scrollToPosition(0)
    }

    override fun result(result: BaseBean<List<Article>>?) {
        if (refreshLayout != null) {
            // Which animation ends depends on pageNum when the response arrives: page 1 finishes
            // the refresh, later pages finish the load-more.
            if (pageNum == 1) refreshLayout!!.finishRefresh() else refreshLayout!!.finishLoadMore()
            refreshLayout = null
        }
        // Page 1 replaces the list; when it returns no data the empty view shows and the old items
        // stay. Later pages append; a null result or null data steps the page number back.
        if (pageNum == 1) {
            refreshLayout?.finishRefresh()
            if (result == null || result.getData() == null) {
                emptyView!!.visibility = View.VISIBLE
                return
            }
            emptyView!!.visibility = View.GONE
            lists.clear()
            lists.addAll(result.getData()!!)
        } else {
            val data = result?.getData()
            if (data == null) {
                pageNum--
                return
            }
            lists.addAll(data)
        }
        // The adapter gets the whole accumulated list each time, so after two pages of 10 it
        // receives 20 items.
        adapter.setItemData(lists)
    }

    /**
     * A null result shows the generic error toast, a negative code shows the server's message, and
     * otherwise the detail screen opens with this position as "index".
     */
    override fun resultListArticle(result: BaseBean<Article>?, position: Int) {
        if (result == null) {
            ViewUtils.showToastError(R.string.error)
            return
        }
        if (result.getCode() < 0) {
            ViewUtils.showToastError(result.getMessage())
            return
        }
        val intent = Intent(context,
                ArticleDetailActivity::class.java)
        intent.putExtra("title", result.getData().title)
        intent.putExtra("content", result.getData().content)
        intent.putExtra("url", result.getData().url)
        intent.putExtra("discoverCircleBean", result.getData() as Article)
        intent.putExtra("index", position)
        // Request code 1000 is the one onActivityResult handles to write the returned article back
        // into the list.
        activity!!.startActivityForResult(intent, 1000)

    }

    override fun isCollect(result: BaseBean<*>?, position: Int, isCollect: Boolean) {
        if (result == null) {
            ViewUtils.showToastError(R.string.error)
            return
        }
        if (result.getCode() < 0) {
            ViewUtils.showToastError(result.getMessage())
            return
        }
        // Counts change locally only after a non-negative response: favoriteCount 5 becomes 6 on
        // collect and 4 on uncollect. position must still point at the same article.
        val discoverCircleBean: Article = adapter.getData()!![position]
        discoverCircleBean.isFavorite = isCollect
        if (isCollect) {
            discoverCircleBean.favoriteCount = discoverCircleBean.favoriteCount + 1
        } else {
            discoverCircleBean.favoriteCount = discoverCircleBean.favoriteCount - 1
        }
        adapter.updateOneItem(position, discoverCircleBean)
    }

    override fun dianZan(result: BaseBean<*>?, position: Int, like: Boolean) {
        if (result == null) {
            ViewUtils.showToastError(R.string.error)
            return
        }
        if (result.getCode() < 0) {
            ViewUtils.showToastError(result.getMessage())
            return
        }
        // Same pattern as isCollect, for likes: likeCount moves up or down by one only after a
        // non-negative response.
        val discoverCircleBean: Article = adapter.getData()!![position]
        discoverCircleBean.isLike = like
        if (like) {
            discoverCircleBean.likeCount = discoverCircleBean.likeCount + 1
        } else {
            discoverCircleBean.likeCount = discoverCircleBean.likeCount - 1
        }
        adapter.updateOneItem(position, discoverCircleBean)
    }

    /**
     * Worked case: a visible frame from 0 to 1800 over a 2000px window gives 0.9, which is above
     * 0.8, so a showing input dialog is dismissed.
     */
    private fun handleWindowChange() {
        val r = Rect()
        activity!!.window.decorView.getWindowVisibleDisplayFrame(r)
        Log.i("display  ", "top = " + r.top)
        Log.i("display  ", "bottom = " + r.bottom)

        //可见区域的高度
        val height = r.bottom - r.top
        val rateHeight = height.toFloat() / activity!!.window.decorView.height > 0.8
        if (rateHeight) {
            if (inputDilog != null && inputDilog!!.isShowing) {
                inputDilog!!.dismiss()
                // If the adapter holds more rows than lists, the last row is beyond the loaded
                // articles and is removed.
                if (adapter.getData()!!.size > lists.size) {
                    adapter.getData()!!.removeAt(adapter.getData()!!.size - 1)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Returns the screen y coordinate of the view's top edge, taken from getLocationOnScreen.
     */
    private fun getCoordinateY(v: View): Int {
        val parent = IntArray(2)
        v.getLocationOnScreen(parent)
        return parent[1]
    }

    override fun doComment(result: BaseBean<*>, position: CommentParam) {

    }

}
