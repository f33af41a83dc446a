/*
 * Binds each EncuestaItem to a row showing its HTML name and, once show_result is 1, a result bar
 * with its percentage. The bar's look depends on correct_result: -1 gives a sky-blue bar sized to
 * the percentage, 1 a green full-width bar with a check icon, and any other value a red full-width
 * bar. Row taps go to the listener with the item and its holder.
 */
package wseemann.media.bragadosport1039;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wseemann.media.bragadosport1039.Models.EncuestaItem;

/**
 * {@link RecyclerView.Adapter} that can display a {@link EncuestaItem} and makes a call to the
 * specified {@link wseemann.media.bragadosport1039.EncuestaFragment.OnListFragmentInteractionListener}.
 */
public class MyEncuestaItemRecyclerViewAdapter extends RecyclerView.Adapter<MyEncuestaItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Not final, because updateItems swaps it when results arrive.
     */
    private List<EncuestaItem> mValues;
    private final EncuestaFragment.OnListFragmentInteractionListener mListener;
    /**
     * Used to load the check icon drawable.
     */
    private Context context;
    public MyEncuestaItemRecyclerViewAdapter(List<EncuestaItem> items, EncuestaFragment.OnListFragmentInteractionListener listener, Context context) {
        mValues = items;
        mListener = listener;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_encuesta_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Stored on the holder so the click listener reports the item last bound to this row.
        holder.mItem = mValues.get(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.item_nombre.setText(Html.fromHtml(mValues.get(position).item,Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.item_nombre.setText(Html.fromHtml(mValues.get(position).item));
        }
        // resultado is text: it is shown here with a percent sign and parsed as a number once
        // layout is done.
        holder.item_result.setText(mValues.get(position).resultado+"%");
        // A recycled row keeps the look of the item it showed before, so it starts again from the
        // layout's: a full-width bar, dark text without the result image.
        holder.resultado_fl.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.item_nombre.setTextColor(Color.parseColor("#000000"));
        holder.item_result.setTextColor(Color.parseColor("#000000"));
        holder.item_nombre.setPadding(0,0,0,0);
        holder.item_image_result.setVisibility(View.GONE);
        if(mValues.get(position).show_result==1){

            if(mValues.get(position).correct_result==-1){
                holder.resultado_fl.setBackgroundColor(Color.parseColor("#87ceeb"));
                // The bar's width is known only after layout, so this listener waits for it,
                // removes itself so it runs once, and then scales the bar. Example: an 800 px row
                // and resultado "25" give 800*25/100 = 200 px. resultado must parse as a double.
                holder.resultado_fl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {


                        holder.resultado_fl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width=holder.resultado_fl.getWidth();
                        double n = Double.parseDouble(mValues.get(position).resultado );
                        holder.resultado_fl.getLayoutParams().width =(int)(width*n/100);
                        holder.item_result.setVisibility(View.VISIBLE);


                    }
                });
            }
            else
            {
                // Judged answers use white text and show the result image.
                holder.item_nombre.setTextColor(Color.parseColor("#FFFFFF"));
                holder.item_result.setTextColor(Color.parseColor("#FFFFFF"));
                holder.item_image_result.setVisibility(View.VISIBLE);
                holder.item_result.setVisibility(View.VISIBLE);
                // Shifts the name 70 px right while the result image is visible; the next bind
                // resets it to 0.
                holder.item_nombre.setPadding(70,0,0,0);
                if(mValues.get(position).correct_result==1){
                    holder.item_image_result.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle_white_24dp));
                    holder.resultado_fl.setBackgroundColor(Color.parseColor("#54D66A"));
                }
                else {
                    // Clears any check icon this row kept from an earlier correct answer.
                    holder.item_image_result.setImageDrawable(null);
                    holder.resultado_fl.setBackgroundColor(Color.parseColor("#ff0000"));

                }
            }
            holder.resultado_fl.setVisibility(View.VISIBLE);

        }else{
            // Before results, rows show only the name.
            holder.resultado_fl.setVisibility(View.GONE);
            holder.item_result.setVisibility(View.GONE);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem,holder);
                }
            }
        });
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged, as
     * EncuestaFragment.ShowResult does.
     */
    public void updateItems(List<EncuestaItem> mValues ){
        this.mValues = mValues;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mValues != null) {
            return mValues.size();
        }
        return 0;

    }

    /**
     * Looks up the row's views once so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView item_nombre;
        public final TextView item_result;
        public final FrameLayout resultado_fl;
        public final ImageView item_image_result;
        public EncuestaItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            item_nombre = view.findViewById(R.id.item);
            item_result = view.findViewById(R.id.result);
            resultado_fl = view.findViewById(R.id.resultado_fl);
            item_image_result = view.findViewById(R.id.result_image);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + item_nombre.getText() + "'";
        }
    }
}
