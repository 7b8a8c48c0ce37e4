/*
 * Lets the user build an address from nine text parts added to the layout in a fixed order, then
 * returns it to the address field. The start mode comes from the intent. In the location mode, a
 * GettingGeocoordinate reports its progress to the callbacks here, which show a message; on
 * success a background thread asks Geocoder for the address of the location and fills the parts on
 * the UI thread. Confirming also stores city, state and country in AppRuntime, where the next edit
 * with no address reads them. onDestroy stops the location request if one was started.
 */
package com.cyvavik.umovandroid.component.address;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.GeocoordinateCaptureCallback;
import com.cyvavik.umovandroid.component.GettingGeocoordinate;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

/**
 * The address field's screen: the parts of the address, filled by the user and confirmed back to
 * the field (result extra "UMOVADDRESS", a UMovAddress). MODE 0 edits the address the field sent
 * (or starts from the city, state and country last confirmed), MODE 1 starts from the address of
 * the device's location, MODE 2 starts empty.
 */
public class ActivityAddressSectionField extends TTActionBarActivity implements GeocoordinateCaptureCallback {

	/**
	 * The address goes into this extra as an object, so UMovAddress must be Parcelable or
	 * Serializable for putExtra to accept it.
	 */
	public static final String RESULT_EXTRA = "UMOVADDRESS";

	/**
	 * No constant is needed for mode 2: any value other than 0 or 1 leaves every part empty.
	 */
	private static final int MODE_EDIT = 0;
	private static final int MODE_FROM_GEOCOORDINATE = 1;

	private AppRuntime appRuntime;
	/**
	 * Set only in MODE_FROM_GEOCOORDINATE, so it is null in the other modes.
	 */
	private GettingGeocoordinate gettingGeocoordinate;
	private TextView messageView;

	private EditText street;
	private EditText streetNumber;
	private EditText complement;
	private EditText neighborhood;
	private EditText zipCode;
	private EditText city;
	private EditText state;
	private EditText country;
	/**
	 * Holds "latitude,longitude" text, either typed or built by onCaptureSuccess.
	 */
	private EditText geocoordinate;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address_section_field);
		appRuntime = new AppRuntime(this);

		LinearLayout container = findViewById(R.id.addressFieldsContainer);
		// The order of these calls is the order in which the parts appear on screen.
		street = addAddressPart(container, R.string.addressStreet);
		streetNumber = addAddressPart(container, R.string.addressStreetNumber);
		complement = addAddressPart(container, R.string.addressComplement);
		neighborhood = addAddressPart(container, R.string.addressNeighborhood);
		zipCode = addAddressPart(container, R.string.addressZipCode);
		city = addAddressPart(container, R.string.addressCity);
		state = addAddressPart(container, R.string.addressState);
		country = addAddressPart(container, R.string.addressCountry);
		geocoordinate = addAddressPart(container, R.string.addressGeocoordinate);

		messageView = findViewById(R.id.textViewAddress);

		findViewById(R.id.confirmAddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmAddress();
			}
		});

		// A missing MODE extra means editing.
		int mode = getIntent().getIntExtra("MODE", MODE_EDIT);
		if (mode == MODE_EDIT) {
			String addressJson = getIntent().getStringExtra("UMOVADDRESS_RECEIVED_BY_ADDRESS_FIELD");
			if (!TextUtils.isEmpty(addressJson)) {
				// The incoming address is JSON parsed with Gson, unlike the result, which goes
				// back as an object extra.
				showAddress(new Gson().fromJson(addressJson, UMovAddress.class));
			} else {
				city.setText(appRuntime.getAddressSectionFieldCityContext());
				state.setText(appRuntime.getAddressSectionFieldStateContext());
				country.setText(appRuntime.getAddressSectionFieldCountryContext());
			}
		} else if (mode == MODE_FROM_GEOCOORDINATE) {
			// The activity is passed both as the context and as the callback that receives the
			// capture events.
			gettingGeocoordinate = new GettingGeocoordinate(this, this);
			gettingGeocoordinate.getGeocoordinate(true);
		}
	}

	private EditText addAddressPart(LinearLayout container, int hintResId) {
		EditText editText = new EditText(this);
		// Each part is labelled only by its hint, so an empty part still shows its name.
		editText.setHint(hintResId);
		editText.setSingleLine(true);
		container.addView(editText);
		return editText;
	}

	private void showAddress(UMovAddress address) {
		street.setText(address.getStreet());
		streetNumber.setText(address.getStreetNumber());
		complement.setText(address.getComplement());
		neighborhood.setText(address.getNeighborhood());
		zipCode.setText(address.getZipCode());
		city.setText(address.getCity());
		state.setText(address.getState());
		country.setText(address.getCountry());
		geocoordinate.setText(address.getGeocoordinate());
	}

	/**
	 * The city, state and country are kept as the context of the next address typed by hand.
	 */
	private void confirmAddress() {
		UMovAddress address = new UMovAddress();
		address.setStreet(street.getText().toString());
		address.setStreetNumber(streetNumber.getText().toString());
		address.setComplement(complement.getText().toString());
		address.setNeighborhood(neighborhood.getText().toString());
		address.setZipCode(zipCode.getText().toString());
		address.setCity(city.getText().toString());
		address.setState(state.getText().toString());
		address.setCountry(country.getText().toString());
		address.setGeocoordinate(geocoordinate.getText().toString());

		// Stored even when empty, so confirming a blank city makes the next hand-typed address
		// start with a blank city.
		appRuntime.setAddressSectionFieldCityContext(address.getCity());
		appRuntime.setAddressSectionFieldStateContext(address.getState());
		appRuntime.setAddressSectionFieldCountryContext(address.getCountry());

		Intent result = new Intent();
		result.putExtra(RESULT_EXTRA, address);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	private void showMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				messageView.setText(message);
				// An empty message also hides the view, which is how onCaptureSuccess clears the
				// progress text.
				messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	public void onCaptureProgress() {
		showMessage(getString(R.string.onCaptureProgress));
	}

	@Override
	public void onCaptureError() {
		showMessage(getString(R.string.onCaptureError));
	}

	@Override
	public void onCaptureOutOfPrecision() {
		showMessage(getString(R.string.geocoordinateOutOfPreciosionMessage));
	}

	@Override
	public void onCaptureUsingFakeGps() {
		showMessage(getString(R.string.mockLocation));
	}

	/**
	 * The address of the location is looked up off the UI thread; without one only the
	 * coordinate is filled.
	 */
	@Override
	public void onCaptureSuccess(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UMovAddress address = new UMovAddress();
				// A location at -30.5 and -51.2 gives "-30.5,-51.2".
				address.setGeocoordinate(location.getLatitude() + "," + location.getLongitude());
				try {
					// getFromLocation blocks on a lookup, so it runs on this thread, and at most
					// one result is requested.
					List<Address> addresses = new Geocoder(ActivityAddressSectionField.this, Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address found = addresses.get(0);
						address.setStreet(found.getThoroughfare());
						address.setStreetNumber(found.getSubThoroughfare());
						address.setNeighborhood(found.getSubLocality());
						address.setZipCode(found.getPostalCode());
						address.setCity(found.getLocality());
						address.setState(found.getAdminArea());
						address.setCountry(found.getCountryName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Replaces every part, including anything typed while the lookup ran, and
						// the complement comes out empty since the lookup does not set it.
						showAddress(address);
						showMessage("");
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		if (gettingGeocoordinate != null) {
			// Stops the location request and its timer, started only in the location mode.
			gettingGeocoordinate.stopRequestGeoPositionAndCancelTimer();
		}
		super.onDestroy();
	}
}
