/*
 * Shows the guide's entry screen with two buttons, each navigating through the Navigation
 * component to its own destination with an empty argument bundle. Once per fragment instance,
 * after its view exists, it taps the zzbm button in code, so the user lands on that destination
 * directly.
 */
package com.garvatra.sais.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.garvatra.sais.R;
import com.garvatra.sais.utils.BaseUtils;

public class GuideFragment extends Fragment {

    String uid;
    GuideViewModel viewModel;

    Button btn_zzbm;
    Button btn_tybm;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Scoped to this fragment, so the view model lives as long as the fragment instance, not
        // the activity.
        viewModel = new ViewModelProvider(this).get(GuideViewModel.class);

        // A stored local user must exist, because getUid is called on it without a check.
        uid = BaseUtils.readLocalUser(getActivity()).getUid();

        View root = inflater.inflate(R.layout.fragment_guide, container, false);

        btn_tybm = root.findViewById(R.id.btn_tybm);
        btn_tybm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                Navigation.findNavController(v).navigate(R.id.navigation_guide_tybm, args);
            }
        });

        btn_zzbm = root.findViewById(R.id.btn_zzbm);
        btn_zzbm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                Navigation.findNavController(v).navigate(R.id.navigation_guide_zzbm, args);
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

        // A simulated tap, so the guide jumps straight to navigation_guide_zzbm. It runs here
        // because the button and its listener exist only after onCreateView has returned, and
        // only once, so back from there stays on the guide.
        if (!autoOpened) {
            autoOpened = true;
            btn_zzbm.callOnClick();
        }
    }

    /**
     * Kept only in memory and not in savedInstanceState. A fragment rebuilt from saved state
     * therefore starts with false and taps the button again.
     */
    private boolean autoOpened;

    private void initView() {
    }
}
