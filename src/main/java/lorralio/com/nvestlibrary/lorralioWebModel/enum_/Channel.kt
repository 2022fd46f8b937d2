/*
 * Maps numeric channel codes 9 and 10 to constants; get throws on other integers, getOrNull
 * returns null.
 */
package lorralio.com.nvestlibrary.lorralioWebModel.enum_

import kotlin.jvm.JvmStatic

enum class Channel(val channelValue: Int) {
  ONLINE(9), OFFLINE(10),
  ;

  companion object {
    @JvmStatic
    fun get(value: Int): Channel {
      return values().first { it.channelValue == value }
    }

    @JvmStatic
    fun getOrNull(value: Int?): Channel? {
      return values().firstOrNull { value != null && it.channelValue == value }
    }
  }
}
