package com.talrerel.osmose.android.activities.fragments.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * The home section of the main screen.
 */
class HomeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View =
        setupView(inflater, group, bundle, R.layout.screens_fragment_home)
}
