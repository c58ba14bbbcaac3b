/*
 * RecyclerView adapter that shows each CommonAllApp as a logo with a scrolling name. Tapping
 * either view opens that app's market details page. Half a second after a tap, it shuffles the
 * backing list in place and redraws every row, so the tiles change position after each visit.
 */
package com.fendarex.findphone;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class MoreAppBannerAdapter extends RecyclerView.Adapter<MoreAppBannerAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so the shuffle also reorders the list the caller passed in.
     */
    ArrayList<CommonAllApp> horizontalList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageview);
            textView = (TextView) view.findViewById(R.id.text_vertival_image);
        }
    }

    public MoreAppBannerAdapter(ArrayList<CommonAllApp> horizontalList, Context context) {
        this.horizontalList = horizontalList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, because the RecyclerView attaches each row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_app_adapter, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // A marquee only scrolls when the TextView is single-line and selected, so all three
            // calls are needed together.
            holder.textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.textView.setSingleLine(true);
            holder.textView.setSelected(true);
            // getLogo is used directly as a drawable resource id.
            holder.imageView.setImageResource(horizontalList.get(position).getLogo());
            holder.textView.setText(horizontalList.get(position).getAppName());
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApp(context, horizontalList.get(position).getPackageName());
                    // This Handler is created on the click's thread, which is the main thread, so
                    // the shuffle and notifyDataSetChanged run on the UI thread 500 ms after the
                    // store intent has been sent.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Collections.shuffle(horizontalList);
                            notifyDataSetChanged();
                        }
                    }, 500);
                }
            });
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApp(context, horizontalList.get(position).getPackageName());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Collections.shuffle(horizontalList);
                            notifyDataSetChanged();
                        }
                    }, 500);
                }
            });
        } catch (Exception e) {
            // Any exception while binding is only logged, which can leave the row partly filled.
            e.printStackTrace();
        }
    }

    public void getApp(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return horizontalList.size();
    }
}
