/*
 * Shows AppInfo items as icon-and-title rows and reports taps by position. A single click
 * listener, the adapter itself, is attached to every inflated row. The row's current position is
 * written into its tag on each bind. onClick reads that tag back and forwards the position to the
 * registered OnItemClickListener.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.model.AppInfo

class AppListAdapter(private val items: List<AppInfo>) :
    RecyclerView.Adapter<AppListAdapter.ViewHolder>(), View.OnClickListener {

    private var listener : OnItemClickListener? = null


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both views are nullable, so a layout missing either id still binds without crashing.
         */
        private val iconView : ImageView? = itemView.findViewById(R.id.iv_app_icon)
        private val titleView : TextView? = itemView.findViewById(R.id.tv_app_title)

        fun bind(appInfo: AppInfo) {
            iconView?.setImageDrawable(appInfo.icon)
            titleView?.text = appInfo.label
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
        // The tag is rewritten on every bind, so a recycled row reports its new position rather
        // than an earlier one.
        holder.itemView.tag = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.app_item_view, parent, false)
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onClick(view : View) {
        // Nothing happens on a tap until setOnItemClickListener has been called.
        listener?.onItemClick(view, view.tag as Int)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
