/*
 * Reads the app's current runtime permission and GPS state through the context held by
 * BaseApplication. getMissingPermissions folds six permission checks into short numeric codes, and
 * getLocationPer collapses fine-location permission and GPS provider state into one of three
 * levels.
 */
package cn.xz.hl.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.core.content.ContextCompat

import cn.xz.hl.base.BaseApplication

import java.util.ArrayList

object PermissionY {
    // Codes of missing permissions: 1 audio, 2 camera, 3 storage, 4 location
    fun getMissingPermissions(): ArrayList<Int> {
        // Each flag is true when its permission is not granted, so the if blocks below add codes
        // only for what is missing.
        val audio = ContextCompat.checkSelfPermission(BaseApplication.context, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED
        val camera = ContextCompat.checkSelfPermission(BaseApplication.context, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED
        val read = ContextCompat.checkSelfPermission(BaseApplication.context,
            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        val write = ContextCompat.checkSelfPermission(BaseApplication.context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(BaseApplication.context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
        val fine = ContextCompat.checkSelfPermission(BaseApplication.context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
        val mPermissionList = ArrayList<Int>()
        if (audio){
            mPermissionList.add(1)
        }
        if (camera){
            mPermissionList.add(2)
        }
        // Either storage permission missing yields a single 3, never two entries, and the same
        // holds for location with 4. With only camera and fine location denied the result is [2,
        // 4]. An empty list means all six are granted, and codes always come out in ascending
        // order.
        if (read || write){
            mPermissionList.add(3)
        }
        if (coarse || fine){
            mPermissionList.add(4)
        }
        return mPermissionList
    }
    fun getLocationPer(): Int {
        val locationManager:LocationManager = BaseApplication.context
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS state is read before the permission check, even when the result ends up 0.
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // Only fine location counts here, so a granted coarse permission alone still returns 0,
        // and 0 wins even when GPS is off. Permission granted with GPS on gives 2.
        return if (ContextCompat.checkSelfPermission(BaseApplication.context,Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {
            0
        } else if(!gps){
            1//GPS未开启
        } else {
            2
        }
    }
}
