/*
 * Tracks the device location through one shared instance. The constructor seeds the location from
 * the last known GPS fix, falling back to the network provider, and startGetLocation then
 * registers this object for updates from both providers. Each update replaces the stored location
 * and is passed to the listener given when the instance was created. stopGetLocation removes the
 * updates and clears the shared instance, so the next getInstance call builds a fresh one. Both
 * fine and coarse permissions must be granted for any lookup or registration to happen.
 */
package com.meldelin.beautylab.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Clase que permite obtener la ubicación del usuario mediante GPS y antena de comunicación
 * 
 *
 */

public class LocationUtil implements LocationListener {

	private Context context;
	private LocationManager locationManager;
	private Location location;
	
	private static LocationUtil instance;
	private LocalLocationListener listener;
	
	private LocationUtil(Context context, LocalLocationListener listener) {
		this.context = context;
		this.listener = listener;
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		// Without both permissions no last known location is read here, so getLocation returns
		// null until an update arrives.
		if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {		
			//si es posible obtener la ubicacion obtiene la ultima ubicacion recuperada
			if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			
			if (location == null && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
				
	}
	
	public interface LocalLocationListener {
		void locationChange(Location location);
	}
	
	/**
	 * The context and listener count only on the first call; later calls return the existing
	 * instance and ignore both arguments.
	 */
	public static LocationUtil getInstance(Context context, LocalLocationListener listener) {
		if (instance == null) {
			instance = new LocationUtil(context, listener);
		}
		return instance;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		
		if (listener != null) {
			listener.locationChange(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Disabling any one provider removes updates from every provider and clears the shared
		// instance.
		stopGetLocation();
	}

	@Override
	public void onProviderEnabled(String provider) {
		startGetLocation();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	public void startGetLocation() {
		//si hay permisos, solicita actualizaciones de ubicacion a los proveedores disponibles
		if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
				// Asks for updates at most every 10000 ms and only after a move of at least 5
				// metres; the network provider below uses the same values.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5, this);
			}
			
			if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 5, this);
			}
		}
		
	}
	
	public void stopGetLocation() {
		if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locationManager.removeUpdates(this);
		}
		instance = null;
	}
	
	public Location getLocation() {
		return location;
	}
	
}
