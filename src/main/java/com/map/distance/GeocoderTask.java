/*
 * Looks up a typed place name off the main thread and centres the map on the first match.
 * onPreExecute shows the activity's wait screen, and doInBackground asks Geocoder for a single
 * result. onPostExecute hides the wait screen, then either moves the camera and search marker or
 * shows a not-found toast.
 */
package com.map.distance;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.map.distance.Utils.Utilitys;

import java.io.IOException;
import java.util.List;

public class GeocoderTask extends AsyncTask<String, Void, Address> {

	private final MainActivity map;

	public GeocoderTask(MainActivity mainActivity) {
		map = mainActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		map.showWaitScreen(true);
	}

	@Override
	protected Address doInBackground(String... locationName) {
		Geocoder geoCoder = new Geocoder(map.getBaseContext());
		try {
			// Only the first argument is used, and at most one result is requested. An IOException
			// or an empty result yields null.
			List<Address> addresses = geoCoder.getFromLocationName(
					locationName[0], 1);

			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Address addresses) {
		map.showWaitScreen(false);

		if (addresses == null) {
			Utilitys.showToast(map, map.getString(R.string.no_location_found), false);
		} else {
			try {
				final LatLng latlng = new LatLng(addresses.getLatitude(),
						addresses.getLongitude());

				map.getMap().animateCamera(
						CameraUpdateFactory.newLatLngZoom(
								latlng,
								Math.max(10.0F,
										map.getMap().getCameraPosition().zoom)));

				map.getMarkerSearchLocation().setPosition(latlng);

				String address_text = TextUtils.isEmpty(addresses
						.getAddressLine(0)) ? addresses.getLocality()
						: addresses.getAddressLine(0);
				map.getMarkerSearchLocation().setTitle(address_text);
				map.getMarkerSearchLocation().setSnippet(
						Utilitys.getFormattedLocationInDegree(map, addresses
								.getLatitude(), addresses.getLongitude()));
				map.getMarkerSearchLocation().showInfoWindow();

				map.markerSearchBtn.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
	}
}
