/*
 * Shows one survey as a tappable list of options inside the main screen. The host supplies a
 * serialized Encuesta under the "encuesta" argument. onCreateView renders its HTML title and hands
 * its items to MyEncuestaItemRecyclerViewAdapter, with the attached activity as the tap listener.
 * When vote results come back, the activity calls ShowResult, which swaps the adapter's list and
 * reveals the close button.
 */
package wseemann.media.bragadosport1039;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.bragadosport1039.Models.Encuesta;
import wseemann.media.bragadosport1039.Models.EncuestaItem;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class EncuestaFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to one column and is read from the column-count argument in onCreate. If arguments
     * exist without that key, getInt returns 0, which still picks the linear layout below.
     */
    private int mColumnCount = 1;
    /**
     * Set in onAttach and cleared in onDetach. It is passed to the adapter so option taps reach
     * the activity.
     */
    private OnListFragmentInteractionListener mListener;
    View view;
    ImageView encuesta_close;
    private RecyclerView recyclerView;
    private MyEncuestaItemRecyclerViewAdapter adapter;
    /**
     * Replaced by the survey's own list in onCreateView, and later by ShowResult.
     */
    private List<EncuestaItem> items=new ArrayList<EncuestaItem>();
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public EncuestaFragment() {
    }

    @SuppressWarnings("unused")
    public static EncuestaFragment newInstance(int columnCount) {
        EncuestaFragment fragment = new EncuestaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_encuestaitem_list, container, false);


        // Requires a serialized Encuesta under "encuesta" in the arguments, as
        // MainActivity.setEncuesta supplies.
        Encuesta encuesta = (Encuesta) getArguments().getSerializable("encuesta");
        items = encuesta.items;

        TextView encuesta_nombre = view.findViewById(R.id.encuesta_nombre);
        // Android N added the flags overload of Html.fromHtml, so older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            encuesta_nombre.setText(Html.fromHtml(encuesta.nombre,Html.FROM_HTML_MODE_LEGACY));
        } else {
            encuesta_nombre.setText(Html.fromHtml(encuesta.nombre));
        }

        // Set the adapter
        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.list_rv);
        // Example: a count of 0 or 1 gives a vertical list, while 3 gives a three-column grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        adapter = new MyEncuestaItemRecyclerViewAdapter(items, mListener,getContext());
        recyclerView.setAdapter(adapter);
        encuesta_close = view.findViewById(R.id.close_encuesta);
        // The close button starts visible only when the first item already has show_result 1, that
        // is, results are shown. An empty list keeps it hidden.
        if(items.size()>0 && items.get(0).show_result==1){encuesta_close.setVisibility(View.VISIBLE);}else{encuesta_close.setVisibility(View.GONE);}
        // The click casts the host to MainActivity, so this button works only inside that
        // activity.
        encuesta_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity)getActivity()).onCloseEncuestaClick();
            }
        });
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once when the host cannot receive option taps.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(EncuestaItem item,MyEncuestaItemRecyclerViewAdapter.ViewHolder holder);
    }

    /**
     * Must run after onCreateView, which creates adapter and encuesta_close. The adapter only
     * stores the new list, so notifyDataSetChanged is what redraws the rows with their results.
     */
    public void ShowResult(List<EncuestaItem> items){
        this.items=items;
        adapter.updateItems(items);
        adapter.notifyDataSetChanged();
        encuesta_close.setVisibility(View.VISIBLE);

    }
}
