package com.tellaza.pad.mine.fragment

import com.tellaza.pad.mine.webview.BaseWebViewFragment

/**
 * A web page of the mine pages' right pane; its name tags the back-stack entry of the pages that
 * About opens.
 */
class CancellationWebviewFragment : BaseWebViewFragment()
