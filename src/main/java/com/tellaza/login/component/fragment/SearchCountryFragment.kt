/*
 * Shows a searchable country list loaded through AccountManager and lets the user pick one by
 * tapping a row, typing a filter, jumping by index letter or locating the device, then confirms
 * the pick in a dialog that routes it by the PAGE_FROM argument. afterViewBind binds the views,
 * reads the starting country code, installs the listeners and starts the load; a successful load
 * reaches showCountries, which fills the adapter and a filtered copy and then runs initCountryList
 * to preselect a row and build the letter index. The choice lives in countryCode and
 * selectedCountryName, written by row taps, the location callbacks and initCountryList, and read
 * by the confirm actions. The filtering flag, set by the input's focus listener, decides whether
 * the text watcher shows the filtered list or the full one.
 */
package com.tellaza.login.component.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import common.callback.account.AccountCallback
import app.account.AccountManager
import app.fileutil.Logger
import app.toast.ToastUtils

import app.dialog.DefaultDialogCallback
import app.dialog.PermissionHelper
import app.login.helpers.LocationHelper
import app.login.helpers.LocationUploadTask as LocationSource
import app.user.account.CountryListAdapter
import app.utils.KeyboardHeightObserver
import app.utils.KeyboardUtils
import app.handler2.ErrorMessages
import app.util.CountryHelper

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.view.common_view.LCAlertDialog
import com.tellaza.login.component.R
import com.common.view.common_view.bean.CountryInfo
import com.tellaza.login.component.widget.IndexBar
import com.lc.stl.exception.BusinessException

import java.util.Locale

/**
 * Registered under this path so the router can create it by path; the class is its own click and
 * index-bar listener, so onClick and onIndexChanged receive those events directly.
 */
@Route(path = "/login/fragment/SearchCountryFragment")
class SearchCountryFragment : BaseAccountFragment(), View.OnClickListener,
    IndexBar.OnIndexChangedListener {
    var inputMethodManager: InputMethodManager? = null
    var permissionHelper: PermissionHelper? = null
    var locationHelper: LocationHelper? = null
    /**
     * Set to true when the permission flow starts and never cleared in this class;
     * onActivityResult only retries locating once it is true.
     */
    var requestingLocationPermission: Boolean = false

    var countryListView: ListView? = null
    var countryInput: EditText? = null
    var searchIcon: ImageView? = null
    var sureButton: TextView? = null
    var noCountryText: TextView? = null
    var currentLocationText: TextView? = null
    var locationIcon: ImageView? = null
    var locationProgress: ProgressBar? = null

    var indexBar: IndexBar? = null
    /**
     * Maps the first character of a country name to the first row starting with it, plus "#" for
     * the row that follows the z group; built in initCountryList and read by onIndexChanged.
     */
    var letterPositions: HashMap<String, Int>? = null

    /**
     * Starts as a copy of countries in showCountries and is rebuilt on each text change; while it
     * is null the text watcher does nothing.
     */
    var filteredCountries: ArrayList<CountryInfo.CountryBean>? = null

    /**
     * Together with countryCode, this is the current choice that openSelectCountry,
     * openAccountLogin and registerCountry send onward.
     */
    var selectedCountryName: String? = ""
    var pageFrom: String? = ""
    var countryCode: String? = ""
    private var pendingCountry: String? = ""
    /**
     * True only while the input has focus; the text watcher reads it to pick between the filtered
     * and the full list.
     */
    var filtering = false
    /**
     * Row in the full list of a country picked from filtered results; the text watcher uses it
     * once to scroll, then resets it to -1.
     */
    var selectedPosition = -1
    /**
     * Taken from the ACCOUNT_COUNTRY_CODE argument, or from CountryHelper's current code when that
     * argument is empty.
     */
    var initialCountryCode: String? = ""


    /**
     * Uses the views bound in afterViewBind, so it must run after them; the safe calls mean a view
     * that is missing simply gets no listener.
     */
    fun setupListeners() {
        KeyboardUtils.addKeyboardListener(
            activity,
            view,
            object : KeyboardHeightObserver.KeyboardListener {
                // The index bar stays hidden while the keyboard is up and comes back on hide only
                // if the list has loaded and the input is blank, so it stays away while a filter
                // is typed.
                override fun onKeyboardShown(keyboardHeight: Int) {
                    if (indexBar != null) {
                        indexBar!!.visibility = View.GONE
                    }
                }

                override fun onKeyboardHidden() {
                    if (countries != null) {
                        val value = countryInput!!.getText().toString()
                        if (TextUtils.isEmpty(value.trim())) {
                            if (indexBar != null) {
                                indexBar!!.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            })

        countryListView?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                adapterView: AdapterView<*>?,
                view: View?, position: Int, id: Long
            ) {
                // This local shadows the field and starts as the tapped row; in filtering mode it
                // is rewritten to the matching row of countries, so the lookup of isoCode below
                // always indexes the full list.
                var selectedPosition = position
                var countryName = ""
                // In filtered results the row numbers differ from the full list, so the tapped
                // name is matched back, ignoring case. Typing "ger" can leave Germany at filtered
                // row 0; if the loop finds it at row 80 of countries, both the local and the field
                // become 80.
                if (filtering && getInputTextValue().isNotEmpty()) {
                    countryName = filteredCountries?.get(selectedPosition)?.name.toString()
                    for (i in countries.orEmpty().indices) {
                        if (countryName.equals(countries!![i].name, true)) {
                            this@SearchCountryFragment.selectedPosition = i
                            selectedPosition = i
                            adapter?.setSelectedName(countryName)
                            // Highlights the first letter of the chosen name on the index bar.
                            indexBar?.setCurrentChoice(countryName.substring(0, 1))
                            break
                        }
                    }
                } else {
                    // Without a filter, the tapped row is already a row of countries, so the
                    // adapter takes the position directly and the field stays -1.
                    countryName = countries?.get(selectedPosition)?.name.toString()
                    adapter?.setSelectedPosition(position)
                    adapter?.setSelectedName(countryName)
                    indexBar?.setCurrentChoice(countryName.substring(0, 1))
                }

                selectedCountryName = countryName
                countryCode = countries?.get(selectedPosition)?.isoCode
                // Making the focused input unfocusable clears its focus, which fires the focus
                // listener and clears filtering before setText runs the watcher. The watcher then
                // restores the full list and, after a filtered pick, scrolls to the stored row.
                countryInput?.setFocusable(false)
                countryInput?.setText(countryName)
                inputMethodManager?.hideSoftInputFromWindow(countryInput?.getWindowToken(), 0)
                indexBar?.visibility = View.VISIBLE
                // Records the text now shown in the input.
                setPendingCountry(getInputTextValue())
            }
        })

        countryInput?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // Focus switches on filtering and clears the text. The watcher's afterTextChanged
                // then puts back the full list and scrolls to the adapter's selected row. The text
                // is left-aligned while typing and centred otherwise.
                if (hasFocus) {
                    filtering = true
                    countryInput?.setText("")
                    countryInput?.setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
                } else {
                    filtering = false
                    countryInput?.setGravity(Gravity.CENTER)
                }
            }
        })

        //点击列表滚动时，键盘消失
        countryListView?.setOnTouchListener(object : View.OnTouchListener {
            // Returning false lets the list still scroll; any drag only hides the keyboard.
            override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    inputMethodManager?.hideSoftInputFromWindow(countryInput?.getWindowToken(), 0)
                }
                return false
            }
        })


        countryInput?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                charSequence: CharSequence, start: Int,
                before: Int, count: Int
            ) {
                // Matching ignores case using the default locale and looks for the text anywhere
                // in the name, so "an" matches both "France" and "Japan". Rows whose iso code is
                // "title" never appear in search results.
                if (filteredCountries != null && countries != null) {
                    filteredCountries!!.clear()
                    for (aCountry in countries!!) {
                        val countryName = aCountry.name?.lowercase(Locale.getDefault())
                        if (countryName != null && countryName.contains(
                                charSequence.toString().lowercase(Locale.getDefault())
                            )
                        ) {
                            val isoCode = aCountry.isoCode?.lowercase(Locale.getDefault())
                            if ("title" != isoCode) {
                                filteredCountries!!.add(aCountry)
                            }
                        }
                    }

                    // The no-result text appears only when nothing matched and some text was
                    // typed; in every other case the list stays visible.
                    if (filteredCountries!!.isNotEmpty()) {
                        noCountryText?.visibility = View.GONE
                        countryListView?.visibility = View.VISIBLE
                    } else if (filteredCountries!!.isEmpty() && charSequence.length > 0) {
                        // 搜索结果为空
                        noCountryText?.visibility = View.VISIBLE
                        countryListView?.visibility = View.GONE
                    } else {
                        noCountryText?.visibility = View.GONE
                        countryListView?.visibility = View.VISIBLE
                    }

                    // is typing
                    if (filtering) {
                        // While typing, the adapter shows only the matches, and the rest of the
                        // method is skipped.
                        adapter?.updateCountries(filteredCountries)
                        return
                    }

                    // exist selected country
                    if (selectedPosition != -1) {
                        // A country picked from filtered results brings back the full list. The
                        // scroll is posted so it runs after the adapter refresh, and the reset to
                        // -1 keeps later text changes from scrolling again.
                        adapter?.setSelectedPosition(selectedPosition)
                        adapter?.updateCountries(countries)
                        countryListView?.post(object : Runnable {
                            override fun run() {
                                countryListView?.setSelection(selectedPosition)
                                selectedPosition = -1
                            }
                        })
                        return
                    }
                    // Text set by code, such as in initCountryList or after locating, lands here
                    // and shows the full list unchanged.
                    adapter?.updateCountries(countries)
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                // When the text becomes empty, the full list replaces whatever onTextChanged just
                // chose, even in filtering mode, and the list returns to the adapter's selected
                // row.
                if (editable.length == 0) {
                    if (adapter != null) {
                        adapter!!.updateCountries(countries)
                        countryListView?.setSelection(adapter!!.getSelectedPosition())
                    }
                }
            }
        })
    }

    /**
     * Only a non-empty list reaches showCountries. An empty or missing list, and any failure, ends
     * in onLoadFailed, which has an empty body here; on failure, only a BusinessException shows a
     * toast, with the message mapped from its error code.
     */
    fun loadCountries() {
        AccountManager.getInstance().getCountryList(true, object : AccountCallback {
            override fun onSuccess(result: Any) {
                val countryInfo = result as CountryInfo
                val countries =
                    countryInfo.countriesOrRegions
                if (countries != null && !countries.isEmpty()) showCountries(countries) else {
                    ToastUtils.show(com.common.view.R.string.mobile_common_get_info_failed)
                    onLoadFailed()
                }
            }

            override fun onFailure(e: Exception) {
                if (e is BusinessException) {
                    ToastUtils.show(ErrorMessages.getErrorStringRes(e.errorCode))
                }
                onLoadFailed()
            }
        })
    }

    /**
     * Views are bound before setupListeners and loadCountries run. The index bar starts hidden
     * until initCountryList shows it. The root touch listener hides the keyboard on each press
     * while a view has focus.
     */
    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)

        getView()?.findViewById<ImageView>(R.id.title_back)?.setOnClickListener(this)
        currentLocationText = getView()?.findViewById<TextView>(R.id.current_location)
        countryListView = getView()?.findViewById<ListView>(R.id.country_list)
        countryInput = getView()?.findViewById<EditText>(R.id.country_input)
        noCountryText = getView()?.findViewById<TextView>(R.id.no_country)
        searchIcon = getView()?.findViewById<ImageView>(R.id.icon_search)
        locationProgress =
            getView()?.findViewById<ProgressBar>(R.id.location_loading_pb)
        locationIcon = getView()?.findViewById<ImageView>(R.id.location_iv)
        locationIcon?.setOnClickListener(this)
        sureButton = getView()?.findViewById<TextView>(R.id.sure_btn)


        searchIcon?.setOnClickListener(this)
        sureButton?.setOnClickListener(this)
        countryInput?.setOnClickListener(this)

        indexBar = getView()?.findViewById<IndexBar>(R.id.country_index_bar)
        indexBar?.setOnIndexChangedListener(this)
        indexBar?.setVisibility(View.GONE)


        inputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager


        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments.
        initialCountryCode = requireArguments().getString("ACCOUNT_COUNTRY_CODE")
        if (TextUtils.isEmpty(initialCountryCode)) {
            initialCountryCode =
                CountryHelper.getCurrentCountryCode(requireContext())
        }

        setupListeners()

        loadCountries()

        adapter = CountryListAdapter(requireContext())

        permissionHelper = PermissionHelper(this)
        locationHelper = LocationHelper(requireActivity())
        pageFrom = arguments?.getString("PAGE_FROM")

        val touchListener: View.OnTouchListener = object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    val token = activity?.currentFocus?.windowToken
                    if (token != null) {
                        // 隐藏键盘
                        inputMethodManager?.hideSoftInputFromWindow(
                            countryInput?.getWindowToken(),
                            0
                        )
                    }
                }
                // 让 v 继续处理触摸事件
                return false
            }
        }
        view?.setOnTouchListener(touchListener)
    }

    /**
     * Row taps and location results make the input unfocusable, so focus is allowed again here
     * first; requestFocus then fires the focus listener, which starts filtering and clears the
     * text.
     */
    fun showSoftKeyboard() {
        countryInput?.setFocusable(true)
        countryInput?.setFocusableInTouchMode(true)
        countryInput?.requestFocus()
        inputMethodManager?.showSoftInput(countryInput, InputMethodManager.SHOW_FORCED)
    }

    fun onSearchIconClick() {
    }

    /**
     * Returns the input's current text; the item click and the location handlers store it as the
     * pending country.
     */
    fun getInputTextValue(): String {
        return countryInput?.getText().toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the location helper together with the view that shows its results.
        locationHelper?.release()
    }

    /**
     * The confirm button opens the verify dialog and the location icon starts the permission flow;
     * the search icon handler has an empty body.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_back -> {
                goBack()
            }
            R.id.icon_search -> onSearchIconClick()
            R.id.country_input -> showSoftKeyboard()
            R.id.sure_btn -> {
                showVerifyDialog()
            }
            R.id.location_iv -> requestLocationPermission()
        }
    }


    /**
     * Replaces the content container with SelectCountryFragment, passing the choice and PAGE_FROM.
     * commitAllowingStateLoss commits even after state is saved, though the change can then be
     * lost if the activity is restored.
     */
    fun openSelectCountry() {
        val arguments = Bundle()
        arguments.putString("ACCOUNT_COUNTRY", selectedCountryName)
        arguments.putString("ACCOUNT_COUNTRY_CODE", countryCode)
        arguments.putString("PAGE_FROM", pageFrom)
        val manager = activity?.getSupportFragmentManager()
        val transaction = manager?.beginTransaction()
        val selectCountryFragment = SelectCountryFragment()
        selectCountryFragment.setArguments(arguments)
        transaction?.replace(R.id.content, selectCountryFragment)
        transaction?.commitAllowingStateLoss()
    }

    fun onLoadFailed() {
    }

    /**
     * Used only after registerCountry succeeds for a page opened from UserInfoFragment.
     */
    fun closeWithResult() {
        activity?.setResult(1)
        activity?.finish()
    }


    /**
     * Locating needs both the fine-location permission and enabled location services. Otherwise a
     * toast asks for location services and applyLocatedCountry runs with an empty code. While a
     * fix is pending, the spinner replaces the location icon.
     */
    fun locateCurrent() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            LocationHelper.isLocationEnabled(requireActivity())
        ) {
            Logger.log(
                "32752",
                "has location permission -> go to get location by best way"
            )
            locationProgress?.setVisibility(View.VISIBLE)
            locationIcon?.setVisibility(View.GONE)
            currentLocationText?.setText(resources.getText(com.common.view.R.string.log_in_explain_current_location))
            // The callback matches the reported code to a row by itself, ignoring case. It does
            // not run the CountryHelper support check that applyLocatedCountry applies.
            locationHelper?.start(null, object : LocationSource.LocationCallback {
                override fun onLocation(countryCode: String?) {
                    locationProgress?.setVisibility(View.GONE)
                    locationIcon?.setVisibility(View.VISIBLE)
                    var countryName = ""

                    if (countries != null) {
                        for (i in countries.orEmpty().indices) {
                            if (countryCode != null && countryCode.equals(
                                    countries!![i].isoCode,
                                    true
                                )
                            ) {
                                countryName = countries!![i].name.toString()
                                // Reattaches the adapter to the list before scrolling to the
                                // matched row and marking it selected.
                                countryListView?.adapter = adapter
                                countryListView?.setSelection(i)
                                adapter?.setSelectedPosition(i)
                                adapter?.setSelectedName(countryName)
                                break
                            }
                        }
                    }
                    // With no matching row, only the label changes, to the failure text; the
                    // current choice is kept.
                    if (TextUtils.isEmpty(countryName)) {
                        countryName = resources.getText(com.common.view.R.string.get_location_failed).toString()
                    } else {
                        this@SearchCountryFragment.countryCode = countryCode
                        selectedCountryName = countryName
                        // Clearing focusability ends filtering through the focus listener, so the
                        // setText below makes the watcher show the full list.
                        countryInput?.setFocusable(false)
                        countryInput?.setText(countryName)
                        if (countries != null) {
                            indexBar?.setVisibility(View.VISIBLE)
                        }
                        inputMethodManager?.hideSoftInputFromWindow(
                            countryInput?.getWindowToken(),
                            0
                        )
                        setPendingCountry(getInputTextValue())
                    }

                    currentLocationText?.setText(resources.getText(com.common.view.R.string.log_in_explain_current_location).toString() + countryName)
                    // Stops updates after the first result, so each tap of the location icon gives
                    // a single fix.
                    locationHelper?.removeUpdates()
                }
            })
        } else {
            ToastUtils.show(resources.getString(com.common.view.R.string.mobile_common_open_location_service))
            applyLocatedCountry("")
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.search_country_list
    }

    /**
     * Runs after each successful load. It preselects the row whose iso code matches
     * initialCountryCode, ignoring case, and builds the letter index, which assumes rows are
     * grouped by first character.
     */
    fun initCountryList() {
        indexBar?.setVisibility(View.VISIBLE)
        var locationCountry = ""
        if (!TextUtils.isEmpty(initialCountryCode) && countries != null) {
            for (i in countries.orEmpty().indices) {
                if (initialCountryCode.equals(countries!![i].isoCode, true)) {
                    locationCountry = countries!![i].name.toString()
                    countryListView?.setSelection(i)
                    adapter?.setSelectedPosition(i)
                    adapter?.setSelectedName(locationCountry)
                    indexBar?.setCurrentChoice(locationCountry.substring(0, 1))
                    break
                }
            }
        }
        // For rows Afghanistan(0), Albania(1) and Belgium(2) the map gets A→0 and B→2. A letter
        // that reappears later keeps its first row, and the first new letter after a z group maps
        // "#" to that row and stops the scan.
        letterPositions = HashMap<String, Int>()
        if (countries != null) {
            var lastLetter = ""
            for (i in countries.orEmpty().indices) {
                val countryName = countries!![i].name
                val letter = countryName?.get(0).toString()
                if (lastLetter != letter) {
                    // everything after the "z" group is indexed under "#"
                    if (lastLetter.equals("z", true)) {
                        letterPositions!!.put(
                            "#",
                            i
                        )
                        break
                    }
                    if (!letterPositions!!.containsKey(letter)) {
                        letterPositions!!.put(letter, i)
                    }
                    lastLetter = letter
                }
            }
        }
        // If no row matched, the name stays blank but countryCode still takes the initial code.
        selectedCountryName = locationCountry
        countryCode = initialCountryCode
        // Filtering is off and selectedPosition is -1 here, so the watcher shows the full list.
        countryInput?.setText(locationCountry)
        setPendingCountry(locationCountry)
    }

    /**
     * Used when locateCurrent cannot locate. It matches rows by iso code, ignoring case, and then
     * checks the code exactly against the "value" entries of CountryHelper.countries.
     */
    fun applyLocatedCountry(countryCode: String?) {
        locationProgress?.visibility = View.GONE
        locationIcon?.visibility = View.VISIBLE
        var locationText = ""
        var locationCountry = ""
        if (countries != null) {
            for (i in countries.orEmpty().indices) {
                if (countryCode != null && countryCode.equals(
                        countries!![i].isoCode,
                        true
                    )
                ) {
                    locationCountry = countries!![i].name.toString()

                    countryListView?.adapter = adapter
                    countryListView?.setSelection(i)
                    adapter?.setSelectedPosition(i)
                    adapter?.setSelectedName(locationCountry)
                    break
                }
            }
        }
        // When CountryHelper has a list that lacks the code, a "not supported" toast appears and
        // the label gets no suffix. A row may already be highlighted by the loop, but countryCode
        // and the name keep their old values.
        if (CountryHelper.countries != null && !(CountryHelper.countries!!
                .any { it["value"] == countryCode })
        ) {
            ToastUtils.show(getString(com.common.view.R.string.log_in_toast_location_not_support))
        } else if (TextUtils.isEmpty(locationCountry)) {
            locationText = resources.getText(com.common.view.R.string.get_location_failed).toString()
        } else {
            this@SearchCountryFragment.countryCode = countryCode
            selectedCountryName = locationCountry
            countryInput?.isFocusable = false
            countryInput?.setText(locationCountry)
            inputMethodManager?.hideSoftInputFromWindow(countryInput?.windowToken, 0)
            setPendingCountry(getInputTextValue())
            locationText = locationCountry
        }
        currentLocationText?.text =
            resources.getText(com.common.view.R.string.log_in_explain_current_location)
                .toString() + locationText
        locationHelper?.removeUpdates()
    }

    /**
     * Once granted, the permission leads straight to locateCurrent. shouldSkipDialog shows a
     * settings tip and returns true; that tip's button only writes the failure text into the
     * location label.
     */
    fun requestLocationPermission() {
        requestingLocationPermission = true
        permissionHelper?.requestPermissions(
            arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
            object : DefaultDialogCallback() {
                override fun onGranted() {
                    locateCurrent()
                }

                override fun shouldSkipDialog(): Boolean {
                    if (permissionHelper != null) {
                        permissionHelper!!.showSettingsTipDialog(
                            this@SearchCountryFragment.getString(com.common.view.R.string.permisssion_request_location_sign_up_message), object : LCAlertDialog.ButtonClickListener {
                            override fun onButtonClick(
                                dialog: LCAlertDialog?,
                                which: Int,
                                checkViewChecked: Boolean
                            ) {
                                currentLocationText?.setText(this@SearchCountryFragment.resources.getText(com.common.view.R.string.log_in_explain_current_location)
                                    .toString() + this@SearchCountryFragment.resources.getText(com.common.view.R.string.get_location_failed).toString())
                            }
                        })
                    }
                    return true
                }
            })
    }

    /**
     * The progress dialog is dismissed on both outcomes. Success closes the activity only when
     * opened from UserInfoFragment; failures toast the mapped message for a BusinessException and
     * a generic tip otherwise.
     */
    fun registerCountry(registerCountryCode: String?) {
        showProgressDialog()
        AccountManager.getInstance().registerCountry(registerCountryCode, object : AccountCallback {
            override fun onSuccess(result: Any) {
                dismissProgressDialog()
                if (TextUtils.equals(pageFrom, "UserInfoFragment")) {
                    closeWithResult()
                }
            }

            override fun onFailure(e: Exception) {
                dismissProgressDialog()
                if (e is BusinessException) {
                    ToastUtils.show(ErrorMessages.getErrorMessage(e, getActivity()))
                } else {
                    ToastUtils.show(getString(com.common.view.R.string.mobile_common_bec_common_tip))
                }
            }
        })
    }

    /**
     * Stores the given text as the pending country; the item click, initCountryList and both
     * location handlers call it after updating the input.
     */
    fun setPendingCountry(country: String?) {
        pendingCountry = country
    }

    /**
     * From UserInfoFragment the activity is finished, yet the keyboard is still hidden and the
     * back stack popped.
     */
    fun goBack() {
        if (TextUtils.equals(pageFrom, "UserInfoFragment")) {
            activity?.finish()
        }
        inputMethodManager?.hideSoftInputFromWindow(countryInput?.getWindowToken(), 0)
        val fragmentActivity = activity
        fragmentActivity?.supportFragmentManager?.popBackStack()

    }

    /**
     * The bar is only visible after initCountryList has built letterPositions, which the non-null
     * assertion depends on. Letters with no entry are ignored.
     */
    override fun onIndexChanged(s: String?) {
        if (letterPositions!!.containsKey(s)) {
            val position = letterPositions?.get(s)
            if (position != null) {
                countryListView?.setSelection(position)
            }
        }
    }

    /**
     * Cancel only dismisses. Save routes by PAGE_FROM: ModifyCountryActivity or any unknown value
     * opens SelectCountryFragment, AccountLoginFragment opens the login page, and UserInfoFragment
     * registers the code. The dialog is shown only while an activity is attached.
     */
    fun showVerifyDialog() {
        // 创建LCAlertDialog.Builder实例
        val builder = LCAlertDialog.Builder(requireContext())

        // 设置标题、消息、左右按钮文字
        builder.setTitle(com.common.view.R.string.common_notice)
            .setMessage(com.common.view.R.string.user_register_region_verify)
            .setLeftButton(com.common.view.R.string.common_cancel, DismissClickListener())
            .setRightButton(com.common.view.R.string.common_save, object : LCAlertDialog.ButtonClickListener {
                override fun onButtonClick(
                    dialog: LCAlertDialog?,
                    which: Int,
                    checkViewChecked: Boolean
                ) {
                    if (TextUtils.equals(pageFrom, "ModifyCountryActivity")) {
                        openSelectCountry()
                    } else if (TextUtils.equals(pageFrom, "AccountLoginFragment")) {
                        openAccountLogin()
                    } else if (TextUtils.equals(pageFrom, "UserInfoFragment")) {
                        registerCountry(countryCode)
                    } else {
                        openSelectCountry()
                    }
                }
            })


        val dialog = builder.build()
        activity?.supportFragmentManager?.let { dialog.show(it, null) }
    }

    /**
     * Nested, not inner, so it holds no reference to the fragment.
     */
    class DismissClickListener : LCAlertDialog.ButtonClickListener {
        override fun onButtonClick(
            dialog: LCAlertDialog?,
            which: Int,
            checkViewChecked: Boolean
        ) {
            dialog?.dismiss()
        }
    }

    /**
     * Passes the choice to AccountLoginFragment; unlike openSelectCountry, it sends no PAGE_FROM.
     */
    fun openAccountLogin() {
        val arguments = Bundle()
        arguments.putString("ACCOUNT_COUNTRY", selectedCountryName)
        arguments.putString("ACCOUNT_COUNTRY_CODE", countryCode)
        val manager =
            activity?.getSupportFragmentManager()
        val transaction = manager?.beginTransaction()
        val logInFragment = AccountLoginFragment()
        logInFragment.setArguments(arguments)
        transaction?.replace(R.id.content, logInFragment)
        transaction?.commitAllowingStateLoss()
    }

    /**
     * Stores the list, attaches the adapter, seeds filteredCountries with every row and then
     * preselects through initCountryList; the text watcher only starts working after this runs.
     */
    fun showCountries(countriesOrRegions: List<CountryInfo.CountryBean>) {
        this.countries = countriesOrRegions
        adapter?.setCountries(countries)
        countryListView?.adapter = adapter
        filteredCountries = java.util.ArrayList()

        for (aCountry in countries!!) {
            filteredCountries!!.add(aCountry)
        }

        initCountryList()
    }

    /**
     * Null until a non-empty list loads; the listeners and index code check it before use.
     */
    var countries =
        null as List<CountryInfo.CountryBean>?

    var adapter = null as CountryListAdapter?

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Locating is retried only for request code 291 and only once the permission flow has
        // started; locateCurrent checks the permission and location services again itself.
        if (requestingLocationPermission && requestCode == 291) {
            locateCurrent()
        }

    }
}
