/*
 * Builds the info screen from the ui_info layout and wires its three hover buttons to one click
 * handler. Depending on the id of the tapped view, the handler opens the help activity, adds a
 * credits fragment on the back stack, or sends a view intent for a fixed site link.
 */
package com.galronor.qiblaar.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.galronor.SubFragments.Fragment_Credits;
import com.galronor.Ui.ModelUi.Fragment_Main;
import com.galronor.qiblaar.R;
import com.galronor.qiblaar.acts.Act_Help;
import com.galronor.qiblaar.datamodel.Consts;
import com.cyreto.libs.ui.ButtonWithHover;

public class Fragment_Info extends Fragment_Main implements View.OnClickListener {

    /**
     * Stores the index in the fragment arguments so it survives re-creation; the code shown does
     * not read it back.
     */
    public static Fragment_Info newInstance(int index) {
        Fragment_Info fragment = new Fragment_Info();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }
    ButtonWithHover btn_help,btn_team_work,btn_open_site;
    FragmentActivity ac;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ac=getActivity();
        ScrollView view= (ScrollView) inflater.inflate(R.layout.ui_info, null);
         btn_team_work= (ButtonWithHover) view.findViewById(R.id.btn_team_work);
        btn_help= (ButtonWithHover) view.findViewById(R.id.btn_help);
        btn_open_site= (ButtonWithHover) view.findViewById(R.id.btn_open_site);
        btn_help.setOnClickListener(this);
        btn_team_work.setOnClickListener(this);
        btn_open_site.setOnClickListener(this);
        return view;
    }

    /**
     * Adds the fragment on top of frame_layout and records it on the "subDeps" back stack, so Back
     * returns to this screen.
     */
    public void openFragment(Fragment view){
        FragmentManager fm = ac.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.frame_layout,view);
        ft.addToBackStack("subDeps");
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_help:
                Intent intent=new Intent(ac,Act_Help.class);
                // Passes false under KEY_SHOW_AGAIN_BTN so the help screen opened from here is
                // told not to show its show-again button.
                intent.putExtra(Consts.KEY_SHOW_AGAIN_BTN,false);
                ac.startActivity(intent);
                break;
            case R.id.btn_team_work:
                Fragment_Credits credits=new Fragment_Credits();
                openFragment(credits);
                break;
            case R.id.btn_open_site:
                // Hands the link to whatever app handles ACTION_VIEW for that URI, usually a
                // browser.
                ac.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Consts.IPHONE_ISLAM_LINK)));
                break;
        }
    }
}
