/*
 * Lists exercise names as one-line text rows; tapping a row starts DetailActivity on the
 * exercise-details screen with that row's position, which is also its index into the name array.
 */
package com.belvitix.legs

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

class RecyclerAdapter(val context: Context) : RecyclerView.Adapter<RecyclerAdapter.Holder>() {
    /**
     * Read once at construction, so the item count and labels stay fixed for the adapter's life.
     */
    val names = context.resources.getStringArray(R.array.exe_names)

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = names.size

    /**
     * The cast holds because the platform's simple_list_item_1 layout has a TextView root.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = names[position]
        // A new listener replaces the old one on each bind, so a recycled row opens the exercise
        // it now shows.
        holder.text.setOnClickListener {
            context.startActivity(Intent(context, DetailActivity::class.java)
                .putExtra("type", DetailActivity.TYPE_EXE_DETAILS)
                .putExtra(DetailActivity.EXTRA_EXE_POS, position))
        }
    }
}
