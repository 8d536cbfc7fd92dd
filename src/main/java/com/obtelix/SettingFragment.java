/*
 * Builds a settings screen with a night-mode switch and a notification switch, whose starting
 * positions are read from ApplicationStatus and whose changes are written back to it. onCreateView
 * inflates the layout, starts the banner and interstitial ad loads, then calls setView to find the
 * views and attach the listener. Turning night mode on or off also recolors the screen:
 * setNightModeUI and setDayModeUI give the same eight views a dark or a light palette.
 */
package com.obtelix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cydelix.javafiles.ApplicationStatus;

public class SettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener{
	
	private Switch btnNightMode,btnNotification;
	private ApplicationStatus status;
	private TextView textNight,textNotification;
	private LinearLayout layoutText1,layoutText2,layoutSwitch1,layoutSwitch2;
	private View viewLine1;
	private RelativeLayout scrollView;
	/**
	 * Created and loaded with the banner's ad request when the view is built.
	 */
	private InterstitialAd interstitial;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_fragment, container,
				false);
		setAdmobBannerAd(view);
		// setView reads every view from the freshly inflated tree, so it must run after inflation
		// and before the view is returned.
		setView(view);
		return view;
	}
	
	private void setView(View view){
		status =new ApplicationStatus(getActivity());
		scrollView = (RelativeLayout) view.findViewById(R.id.relativeMainLayout);
		textNight =(TextView) view.findViewById(R.id.txtNightText);
		textNotification =(TextView) view.findViewById(R.id.txtNotificationText);
		btnNightMode =(Switch) view.findViewById(R.id.btnSwitchNight);
		btnNotification =(Switch) view.findViewById(R.id.btnSwitchNotification);
		
		
		// The stored values are applied before the listeners are attached at the end of setView,
		// so restoring them does not fire onCheckedChanged and write them back.
		btnNightMode.setChecked(status.getNightModeStatus());
		btnNotification.setChecked(status.getNotificationStatus());
		
		layoutText1 =(LinearLayout) view.findViewById(R.id.layoutSwitchNightText);
		layoutText2 =(LinearLayout) view.findViewById(R.id.layoutSwitchNotificationText);
		layoutSwitch1 =(LinearLayout) view.findViewById(R.id.layoutSwitchNight);
		layoutSwitch2 =(LinearLayout) view.findViewById(R.id.layoutSwitchNotification);
		viewLine1 = view.findViewById(R.id.view1);
		
		// With night mode off, no colors are set here and the screen keeps the colors from the
		// inflated layout.
		if (status.getNightModeStatus()) {
			setNightModeUI();
		}
		
		
		
		// Both switches share this fragment as their listener; onCheckedChanged tells them apart
		// by view id.
		btnNightMode.setOnCheckedChangeListener(this);
		btnNotification.setOnCheckedChangeListener(this);
		
		
		
	}
	
	
	private void setAdmobBannerAd(View v){
		
		AdView adView = (AdView) v.findViewById(R.id.adView);
		// The same request object is used for the banner and the interstitial.
		AdRequest adRequest =new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.admob_id));
		interstitial.loadAd(adRequest);
		
		
		
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The night switch saves its state and recolors the screen, the notification switch only
		// saves its state, and any other id is ignored.
		switch (buttonView.getId()) {
		case R.id.btnSwitchNight:
			
			status.setNightModeStatus(isChecked);
			if (isChecked) {
				setNightModeUI();
			}else {
				setDayModeUI();
			}
			break;
		case R.id.btnSwitchNotification:
			
			status.setNotificationStatus(isChecked);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Uses fields assigned in setView, so it may only be called after setView has run.
	 */
	private void setNightModeUI(){
		scrollView.setBackgroundColor(getResources().getColor(R.color.black));
		layoutText1.setBackgroundColor(getResources().getColor(R.color.gray));
		layoutText2.setBackgroundColor(getResources().getColor(R.color.gray));
		layoutSwitch1.setBackgroundColor(getResources().getColor(R.color.dark_gray));
		layoutSwitch2.setBackgroundColor(getResources().getColor(R.color.dark_gray));
		viewLine1.setBackgroundColor(getResources().getColor(R.color.light_gray));
		textNight.setTextColor(getResources().getColor(R.color.white));
		textNotification.setTextColor(getResources().getColor(R.color.white));
		
	}
	/**
	 * Sets the same eight views as setNightModeUI. A view added to one method needs a matching
	 * line in the other, or toggling back leaves it in the other palette.
	 */
	private void setDayModeUI(){
		scrollView.setBackgroundColor(getResources().getColor(R.color.white));
		layoutText1.setBackgroundColor(getResources().getColor(R.color.layout_white));
		layoutText2.setBackgroundColor(getResources().getColor(R.color.layout_white));
		layoutSwitch1.setBackgroundColor(getResources().getColor(R.color.shadow_white));
		layoutSwitch2.setBackgroundColor(getResources().getColor(R.color.shadow_white));
		viewLine1.setBackgroundColor(getResources().getColor(R.color.dark_shadow));
		textNight.setTextColor(getResources().getColor(R.color.black));
		textNotification.setTextColor(getResources().getColor(R.color.black));
		
	}

}
