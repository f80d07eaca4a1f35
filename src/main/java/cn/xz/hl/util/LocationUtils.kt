/*
 * Reads the device position from cached last-known fixes only, without requesting fresh updates,
 * and maps a Location to the name of its administrative area. getLocation first scans every
 * enabled provider and keeps the fix with the smallest accuracy radius. It falls back to the best
 * enabled coarse, low-power provider only when no fix was found. getAddress is independent and
 * takes any Location, such as the result of getLocation.
 */
package cn.xz.hl.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.text.TextUtils
import android.util.Log
import androidx.core.app.ActivityCompat
import cn.xz.hl.base.BaseApplication
import java.util.Locale

object LocationUtils {
    /**
     * Asks Geocoder for a single result and returns its adminArea. An empty or null result list,
     * or any exception thrown by the lookup, yields the fixed fallback text instead.
     */
    fun getAddress(location: Location): String {
        try {
            val addresses: List<Address>? = Geocoder(
                BaseApplication.context, Locale.getDefault()
            ).getFromLocation(location.latitude, location.longitude, 1)
            if (addresses != null && addresses.isNotEmpty()) {
                return addresses[0].adminArea
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "未知星球"
    }

    /**
     * Location permission is not requested here. getLastKnownLocation throws SecurityException
     * when the app lacks it, so callers must obtain it first.
     */
    fun getLocation(): Location? {
        //1.获取位置管理器
        val locationManager: LocationManager =
            BaseApplication.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Passing true limits the list to providers that are currently enabled.
        val providerList = locationManager.getProviders(true)
        if (ActivityCompat.checkSelfPermission(
                BaseApplication.context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                BaseApplication.context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
        }
        if (ActivityCompat.checkSelfPermission(
                BaseApplication.context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                BaseApplication.context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
        }
        var location: Location? = null

        //取精度最高的上次位置
        for (providerName in providerList) {
            // Providers with no cached fix are skipped rather than ending the scan.
            val lastKnownLocation = locationManager.getLastKnownLocation(providerName) ?: continue
            // accuracy is a radius in metres, so smaller is better. For example, with gps at 5 and
            // network at 30, the gps fix is kept whatever the provider order.
            if (location == null || lastKnownLocation.accuracy < location.accuracy) {
                location = lastKnownLocation
            }
        }
        if (location == null) {
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE //低精度
            criteria.isAltitudeRequired = false //不要求海拔信息
            criteria.isBearingRequired = false //不要求方位信息
            criteria.isCostAllowed = true //是否允许付费
            criteria.powerRequirement = Criteria.POWER_LOW //对电源的需求
            // Passing true again restricts the choice to enabled providers; a null or empty name
            // skips the lookup.
            val provider: String? = locationManager.getBestProvider(criteria, true)
            if (provider != null && !TextUtils.isEmpty(provider)) {
                location = locationManager.getLastKnownLocation(provider)
            }
        }
        Log.e("location", "==$location")
        if (location != null) {
            logLocation(location) //获取位置信息
        }
        // Null when neither the scan nor the fallback provider had any cached fix.
        return location
    }

    //得到位置信息后的处理方法
    private fun logLocation(location: Location) {
        Log.d(
            "获取应用位置",
            "纬度：" + location.latitude + "经度：" + location.longitude
        ) //获取经纬度
    }
}
