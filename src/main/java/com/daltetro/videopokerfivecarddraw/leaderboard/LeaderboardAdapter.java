/*
 * Feeds a list of hand records to a list view, one row per record, showing rank and name, the
 * rating as text and as a bar, and an avatar. Rows are recycled through a view holder kept in each
 * row's tag, so child views are looked up and styled once per inflated row. The bar scale is fixed
 * at construction from the first record's rating, so every bar is drawn relative to that record.
 */
package com.daltetro.videopokerfivecarddraw.leaderboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetro.videopokerfivecarddraw.R;
import com.daltetro.videopokerfivecarddraw.model.HandRecord;

import java.util.ArrayList;

public class LeaderboardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    ArrayList<HandRecord> players;
    Typeface typeface;
    int maxRating;

    public LeaderboardAdapter(Context context, ArrayList<HandRecord> players, Typeface typeface){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.players = players;
        this.typeface = typeface;
        // The first record's rating becomes the maximum of every bar, so the list must hold at
        // least one record or this get throws.
        this.maxRating = players.get(0).rating;
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlayer(position);
    }

    public HandRecord getPlayer(int position) {
        return this.players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and given a
        // holder; otherwise the holder stored in its tag is reused without new lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    R.layout.adapter_top, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // An empty avatar URL shows the built-in player icon; any other value is loaded by Glide,
        // cropped to a circle, with the same icon as placeholder. Both branches set the image, so
        // a recycled row does not keep another record's avatar.
        if("".equals(this.players.get(position).avatarUrl)){
            holder.avatar.setImageResource(R.drawable.ic_player);
        }else{
            Glide.with(this.context)
                    .load(this.players.get(position).avatarUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.ic_player)
                    .into(holder.avatar);
        }

        // Example: rank 3 and name PLAYER display as "3. PLAYER".
        holder.nameText.setText(String.valueOf(this.players.get(position).rank) + ". " + this.players.get(position).name);
        holder.ratingText.setText(String.valueOf(this.players.get(position).rating));
        // Progress is measured against the maximum set when the holder was built; a SeekBar clamps
        // a rating above that maximum to a full bar.
        holder.ratingBar.setProgress(this.players.get(position).rating);

        return convertView;
    }

    /**
     * Holds one row's child views and applies the adapter's typeface and bar maximum once, when
     * the row is first inflated.
     */
    class ViewHolder {
        View root;
        ImageView avatar;
        TextView nameText;
        TextView ratingText;
        SeekBar ratingBar;

        public ViewHolder(final View root) {
            this.root = root;

            avatar = (ImageView) root.findViewById(R.id.imageView);
            nameText = (TextView) root.findViewById(R.id.textViewName);
            ratingText = (TextView) root.findViewById(R.id.textViewRating);
            ratingBar = (SeekBar) root.findViewById(R.id.seekBar);

            nameText.setTypeface(typeface);
            ratingText.setTypeface(typeface);
            ratingBar.setMax(maxRating);
            // the bar only displays the rating, so touches are swallowed
            ratingBar.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    return true;
                }
            });
        }
    }

}
