package app.dordeza

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calls.settings.ScsSdkHelper
import com.airbnb.lottie.LottieAnimationView
import com.samsung.android.app.telephonyui.R

/**
 * The pages of the call-translation guide (HowToUseActivity's pager), one a DordeZaHowToUseData:
 * its animation for the current theme and its description, and on a page that asks for it the
 * languages calls are translated between.
 */
class PageList(private val pages: ArrayList<DordeZaHowToUseData>) : RecyclerView.Adapter<PageList.PageViewHolder>() {

    class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val animation: LottieAnimationView = view.requireViewById<LottieAnimationView>(R.id.how_to_use_animation)
        val description: TextView = view.requireViewById<TextView>(R.id.how_to_use_description)
        val languages: TextView = view.requireViewById<TextView>(R.id.how_to_use_languages)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        return PageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.how_to_use_page, parent, false))
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val page = pages[position]
        holder.animation.setAnimation(page.getAnimationName())
        holder.description.text = page.description
        holder.languages.text = ScsSdkHelper.getDisplayNameList().joinToString("\n")
        holder.languages.visibility = if (page.isShowTranslationList) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = pages.size
}
