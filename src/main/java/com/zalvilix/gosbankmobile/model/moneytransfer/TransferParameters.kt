/*
 * Turns the list of document settings into yes-or-no flags for optional fields and pages in the
 * transfer form. Each pair of properties uses one setting name. The first property of a pair says
 * whether the field or page is shown. The second says whether it must be filled in. Nothing is
 * cached, so each call searches docSettings again.
 */
package com.zalvilix.gosbankmobile.model.moneytransfer

import com.zalvilix.gosbankmobile.model.DocumentSetting

/**
 * An empty docSettings list makes every flag false.
 */
data class TransferParameters(var docSettings: ArrayList<DocumentSetting> = ArrayList()) {
	
	companion object {
		/**
		 * Setting names are matched exactly and with case against DocumentSetting.name.
		 */
		private const val SHOW_CORR_ADDRESS = "trans_contact_mode"
		private const val SHOW_CORR_PHONE = "trans_phone_mode"
		private const val SHOW_CORR_CITY = "trans_city_mode"
		private const val SHOW_CORR_RESIDENCE = "trans_resident_mode"
		private const val SHOW_CORR_DOCUMENT = "trans_doc_mode"

		private const val SHOW_REGION = "page_region"
		private const val SHOW_POINT = "page_point"
	}

	/**
	 * Does a linear scan and returns the first setting with that name, so a later duplicate is
	 * ignored. Returns null if none matches.
	 */
	private fun getSetting(settingName: String): DocumentSetting? {
		for (docSetting in docSettings) {
			if (docSetting.name == settingName) {
				return docSetting
			}
		}
		return null
	}

	/**
	 * A setting counts as available when its stringValue contains the digit 1 or 2 anywhere. For
	 * example, "1" gives available but not required, "2" gives both, and "0" gives neither. A
	 * setting that is missing or has a null value is never available.
	 */
	private fun isSettingAvailable(settingName: String): Boolean {
		val docSetting = getSetting(settingName)
		return if (docSetting != null) {
			if (docSetting.stringValue?.contains("1") != true && docSetting.stringValue?.contains("2") != true) false else true
		} else false
	}

	/**
	 * Only checks for a 2 in the value, so every required setting is also available.
	 */
	private fun isSettingRequired(settingName: String): Boolean {
		val docSetting = getSetting(settingName)
		return if (docSetting != null) {
			if (docSetting.stringValue != null) {
				docSetting.stringValue!!.contains("2")
			} else {
				false
			}
		} else false
	}

	val isShowCorrAddress: Boolean
		get() = isSettingAvailable(SHOW_CORR_ADDRESS)

	val isShowCorrAddressRequired: Boolean
		get() = isSettingRequired(SHOW_CORR_ADDRESS)

	val isShowCorrPhone: Boolean
		get() = isSettingAvailable(SHOW_CORR_PHONE)

	val isShowCorrPhoneRequired: Boolean
		get() = isSettingRequired(SHOW_CORR_PHONE)

	val isShowCorrResidence: Boolean
		get() = isSettingAvailable(SHOW_CORR_RESIDENCE)

	val isShowCorrResidenceRequired: Boolean
		get() = isSettingRequired(SHOW_CORR_RESIDENCE)

	val isShowCorrCity: Boolean
		get() = isSettingAvailable(SHOW_CORR_CITY)

	val isShowCorrCityRequired: Boolean
		get() = isSettingRequired(SHOW_CORR_CITY)

	val isShowCorrDocument: Boolean
		get() = isSettingAvailable(SHOW_CORR_DOCUMENT)

	val isShowCorrDocumentRequired: Boolean
		get() = isSettingRequired(SHOW_CORR_DOCUMENT)


	/**
	 * The region and point flags control whole pages rather than fields about the correspondent.
	 */
	val isShowRegion: Boolean
		get() = isSettingAvailable(SHOW_REGION)

	val isShowRegionRequired: Boolean
		get() = isSettingRequired(SHOW_REGION)

	val isShowPoint: Boolean
		get() = isSettingAvailable(SHOW_POINT)

	val isShowPointRequired: Boolean
		get() = isSettingRequired(SHOW_POINT)
}
