/* Stand-in for MPAndroidChart's highlight (see charts/Charts.kt). */
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float)
