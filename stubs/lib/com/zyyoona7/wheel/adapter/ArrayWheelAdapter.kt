// Stands in for com.zyyoona7.wheel.adapter.ArrayWheelAdapter (WheelView 2.x, not served by any
// registry here): only what the app uses, the list of items a WheelView shows.
package com.zyyoona7.wheel.adapter

class ArrayWheelAdapter<T>(val data: List<T>)
