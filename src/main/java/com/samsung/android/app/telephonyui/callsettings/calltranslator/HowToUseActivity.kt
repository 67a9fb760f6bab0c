/*
 * Shows a two-page help walkthrough in a ViewPager2 whose pages come from a PageList adapter built
 * from two DordeZaHowToUseData entries, each holding a description string and dark and light
 * animation file names. Swiping is turned off, so the page changes only through the two buttons:
 * the first steps back one page, and the second steps forward or finishes the activity when
 * pressed on the last page. A page-change callback sets the second button's label to Next on page
 * 0 and Done on page 1. A TabLayoutMediator gives every tab the same indicator drawable.
 */
package com.samsung.android.app.telephonyui.callsettings.calltranslator

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.binding.TabPagerBinding
import app.dordeza.DordeZaHowToUseData
import app.dordeza.PageList
import app.res.DrawableRes
import app.res.StringRes
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class HowToUseActivity : AppCompatActivity() {

    /**
     * Created on first access, which happens in onCreate through setContentView, so the views
     * exist before the pager setup and listeners touch them.
     */
    private val binding: TabPagerBinding by lazy {
        TabPagerBinding.inflate(layoutInflater)
    }

    /**
     * Only the second entry sets isShowTranslationList, and goToNextPage compares against this
     * adapter's itemCount to find the last page.
     */
    private val adapter: PageList by lazy {
        PageList(
            arrayListOf(
                DordeZaHowToUseData(
                    description = getString(StringRes.howToUseFirstPageDescription),
                    darkAnimationName = "Call_Settings_Call_Translator_Help_VI_dark.json",
                    lightAnimationName = "Call_Settings_Call_Translator_Help_VI_light.json"
                ),
                DordeZaHowToUseData(
                    description = getString(StringRes.howToUseSecondPageDescription),
                    darkAnimationName = "screen_call_dark.json",
                    lightAnimationName = "screen_call_light.json",
                    isShowTranslationList = true
                )
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupViewPager()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.firstButton.setOnClickListener { goToPreviousPage(this, it) }
        binding.secondButton.setOnClickListener { goToNextPage(this, it) }
    }

    private fun setupViewPager() {
        binding.viewPager.apply {
            // With two pages, a limit of 2 keeps both pages built at the same time.
            offscreenPageLimit = 2
            isUserInputEnabled = false
            this.adapter = this@HowToUseActivity.adapter
        }
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, _ ->
            setTabIcon(this, tab, 0)
        }.attach()

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> onFirstPageSelected(this@HowToUseActivity)
                    1 -> onSecondPageSelected(this@HowToUseActivity)
                }
            }
        })
    }

    companion object {
        fun onFirstPageSelected(activity: HowToUseActivity) {
            activity.setNextLabel()
        }

        fun onSecondPageSelected(activity: HowToUseActivity) {
            activity.setDoneLabel()
        }

        fun goToPreviousPage(activity: HowToUseActivity, view: View) {
            // ViewPager2 keeps the index within the adapter's range, so on page 0 this leaves the
            // page where it is.
            activity.binding.viewPager.currentItem--
        }

        fun goToNextPage(activity: HowToUseActivity, view: View) {
            // Example: with two pages, itemCount - 1 is 1, so pressing the button while page 1 is
            // shown finishes the activity.
            if (activity.binding.viewPager.currentItem == activity.adapter.itemCount - 1) {
                activity.finish()
            }

            activity.binding.viewPager.currentItem++
        }

        fun setTabIcon(activity: HowToUseActivity, tab: TabLayout.Tab, position: Int) {
            tab.icon = activity.resources.getDrawable(DrawableRes.tabIndicator, null)
        }
    }
    private fun setNextLabel() {
        binding.secondButton.text = getString(StringRes.next)
    }

    private fun setDoneLabel() {
        binding.secondButton.text = getString(StringRes.done)
    }
}
