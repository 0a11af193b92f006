/*
 * Shows a grid of color swatches from an array of color strings; tapping one plays an expand
 * animation and then reports the position, view and color to the hosting context. The context
 * passed in must implement OnAnimationComplete, because the constructor casts it and throws
 * ClassCastException otherwise.
 */
package com.torviro.troopmessenger.Helper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;

public class ColorGridAdapter extends RecyclerView.Adapter<ColorGridAdapter.ColorHolder> {

    String colors[];
    OnAnimationComplete onAnimationComplete;
    Context context;
    public ColorGridAdapter(Context context, String[] colors)
    {
        this.colors = colors;
        this.context = context;
        this.onAnimationComplete = (OnAnimationComplete) context;
    }

    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item_view, parent, false);
        ColorHolder colorHolder = new ColorHolder(itemView);
        return colorHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the bound
        // position is also kept in the view's tag.
        holder.colorview.setBackgroundColor(Color.parseColor(colors[position]));
        holder.colorview.setTag(position);

    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View colorview;

        public ColorHolder(View itemView) {
            super(itemView);
            colorview = itemView.findViewById(R.id.colorview);
            // The holder itself is the click listener, so each swatch view is handled by its own
            // holder.
            colorview.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v)
        {
            Animation expandIn = AnimationUtils.loadAnimation(v.getContext(), R.anim.expand_in);
            v.startAnimation(expandIn);
            // The callback runs only from onAnimationEnd, so the choice is reported after the
            // expand animation finishes, using the adapter position at that time.
            expandIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onAnimationComplete.onAnimationCompleted(getAdapterPosition(), v, colors[getAdapterPosition()]);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Implemented by the hosting context to receive the tapped swatch once its animation ends.
     */
    public interface OnAnimationComplete{

        void onAnimationCompleted(int pos, View view, String color);
    }
}
