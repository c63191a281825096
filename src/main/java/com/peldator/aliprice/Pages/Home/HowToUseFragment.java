package com.peldator.aliprice.Pages.Home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.peldator.aliprice.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HowToUseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HowToUseFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context mcontext;
    private View contentView;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    public HowToUseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HowToUseFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static HowToUseFragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle so they survive when the system recreates the
        // fragment through the empty constructor.
        HowToUseFragment fragment = new HowToUseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is created with the plain constructor; mParam1 and
        // mParam2 then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.mcontext = getActivity();
        contentView  = inflater.inflate(R.layout.fragment_how_to_use, container, false);

        initSubViews();

        return contentView;
    }

    /**
     * Looks up the three guide images of each of the two methods in fragment_how_to_use.
     */
    private void initSubViews() {
        ImageView method1Guide1 = contentView.findViewById(R.id.method1_guide_1);

        ImageView method1Guide2 = contentView.findViewById(R.id.method1_guide_2);

        ImageView method1Guide3 = contentView.findViewById(R.id.method1_guide_3);

        ImageView method2Guide1 = contentView.findViewById(R.id.method2_guide_1);

        ImageView method2Guide2 = contentView.findViewById(R.id.method2_guide_2);

        ImageView method2Guide3 = contentView.findViewById(R.id.method2_guide_3);
    }
}
