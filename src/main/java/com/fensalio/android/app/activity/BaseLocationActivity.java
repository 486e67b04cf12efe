/*
 * Base activity that ties the Localizador singleton to the activity lifecycle: it initialises the
 * instance on create, calls connect with this activity on each resume and stop on each stop, and
 * keeps a latLng position that any holder of the activity can read or replace.
 */
package com.fensalio.android.app.activity;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.fensalio.android.app.network.Localizador;

public class BaseLocationActivity extends BaseActivity {

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public LatLng latLng;
	
	
	@Override
	public void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		
		Localizador.initInstance();
	}	

	@Override
	protected void onResume() {
		// Localizador.connect runs before the superclass's onResume, and it runs again on every
		// return to the foreground.
		Localizador.connect(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		Localizador.stop(this);
		super.onStop();
	}
}
