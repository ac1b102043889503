/*
 * Hosts a two-page ViewPager holding a PersonalFragment and a LevelFragment, with a radio group in
 * the title bar acting as tabs. initView inflates the title radio group and builds the fragment
 * list and adapter. It then opens page 1 when the IS_LEVEL extra is true and page 0 otherwise.
 * Radio checks move the pager, and page selections re-check the matching radio button, which keeps
 * the two in step. changeGradeIcon forwards to the LevelFragment, and setLevelNotDataShow reduces
 * the pager to the personal page alone under a plain title.
 */
package co.galrilor.android.plugin.userdetail.activity

import android.os.Build
import android.os.StrictMode
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RadioGroup
import co.galrilor.android.plugin.userdetail.R
import co.galrilor.android.plugin.userdetail.fragment.LevelFragment
import co.galrilor.android.plugin.userdetail.fragment.PersonalFragment
import co.galrilor.ui.tocleanmvp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_personal_level.*

class PersonalAndLevelActivity : BaseActivity() {
    // Shared by the adapter, changeGradeIcon and setLevelNotDataShow; it stays null until
    // setPagerAdapter runs.
    private var fragments: MutableList<Fragment>? = null

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun initView(view: View?) {
        initCameraPermissions()
        initTitleBar()
        setPagerAdapter()
        // initTitleBar has already run at this point, so idPersonalGroup is set when it is
        // dereferenced with !! here.
        if (intent.getBooleanExtra("IS_LEVEL", false)) {
            personalViewPager.currentItem = 1
            idPersonalGroup!!.check(R.id.idPersonalLevel)
        } else {
            personalViewPager.currentItem = 0
            idPersonalGroup!!.check(R.id.idPersonalInfo)
        }
    }

    // Set from the inflated title view in initTitleBar; every !! use of it in this class depends
    // on that call having run first.
    private var idPersonalGroup: RadioGroup? = null

    private fun setPagerAdapter() {
        fragments = ArrayList()
        fragments?.add(PersonalFragment())
        fragments?.add(LevelFragment())

        // The adapter receives the same list object that the fragments field holds.
        personalViewPager.adapter = MViewPagerAdapter(supportFragmentManager, fragments)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun initCameraPermissions() {
        // Installs an empty VM policy, which turns off file URI exposure detection
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    private fun initTitleBar() {
        // Inflated without a parent and then placed in the title bar's centre slot.
        val personTitleView = View.inflate(this, R.layout.person_level_titleview, null)
        idPersonalGroup = personTitleView.findViewById(R.id.idPersonalGroup)
        appTitleBar.addTitleCenterView(personTitleView)
    }

    override fun initEvent() {
        super.initEvent()
        // Check changes in the radio group drive the pager; ids other than the two tabs are
        // ignored.
        idPersonalGroup?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.idPersonalInfo -> {
                    personalViewPager.currentItem = 0
                }

                R.id.idPersonalLevel -> {
                    personalViewPager.currentItem = 1
                }
            }
        }
        //titleBar
        appTitleBar.setOnLeftImageClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
               finish()
            }
        })

        // A page selection checks the matching radio button. That fires the checked-change
        // listener, which sets currentItem to the page already shown.
        personalViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    idPersonalGroup!!.check(R.id.idPersonalInfo)
                } else if (position == 1) {
                    idPersonalGroup!!.check(R.id.idPersonalLevel)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }

    inner class MViewPagerAdapter(fm: FragmentManager, private val list: List<Fragment>?) : FragmentStatePagerAdapter(fm) {
        /**
         * The position indexes straight into the list, and list!! throws if the list is null.
         */
        override fun getItem(newPosition: Int): Fragment = list!![newPosition]

        /**
         * Returns 0 for a null list; otherwise it returns the size of the activity's fragments
         * field, which is the object this class passes in as list.
         */
        override fun getCount(): Int = if (list == null) 0 else fragments?.size!!

    }


    override fun bindLayout(): Int = R.layout.activity_personal_level

    fun changeGradeIcon() {
        // Needs at least two fragments, so once setLevelNotDataShow has left only one, this call
        // does nothing.
        if (fragments != null && fragments!!.size >= 2) {
            val fragment = fragments!![1]
            if (fragment is LevelFragment) {
                fragment.changeGradeIcon()
            }
        }
    }

    fun setLevelNotDataShow() {
        // Hides the radio-group tabs and shows a plain text title in their place.
        appTitleBar.setTitleCenterViewVisible(View.GONE)
        appTitleBar.setTitleVisible(View.VISIBLE)
        appTitleBar.setTitleText("个人信息")
        // Replaces the list contents with a single PersonalFragment and sets a fresh adapter, so
        // the pager shows one page.
        fragments!!.clear()
        fragments!!.add(PersonalFragment())
        personalViewPager.adapter = MViewPagerAdapter(supportFragmentManager, fragments)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
