/*
 * Shows a six-digit verification code in six TextViews, while a hidden EditText with no cursor
 * receives the actual keystrokes. The TextWatcher moves each typed digit, or a pasted six-digit
 * string, into the codes list and empties the EditText again. The delete key removes the last
 * digit. Every change redraws the six views through updateCodeViews and reports the new count to
 * the length listener. The constructor inflates and binds the views before wiring the listeners,
 * so the lateinit fields are set before any callback reads them.
 */
package com.common.view.common_view.base

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ActionMode
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import app.fileutil.TextUtils2

import com.common.view.R

class PhoneVerificationCodeNew :RelativeLayout, ActionMode.Callback {
    private lateinit var code1View:TextView
    private lateinit var code2View:TextView
    private lateinit var code3View: TextView
    private lateinit var code4View:TextView
    private lateinit var code5View: TextView
    private lateinit var code6View:TextView
    private lateinit var codeInput: EditText
    private var focusListener: FocusChangeListener ?= null
    private var lengthListener: LengthChangeListener ?= null
    /**
     * Holds the entered digits in order, one single-character string per slot; the watcher keeps
     * it at six entries at most, and it is the only source for the displayed digits and for
     * getPhoneCode.
     */
    private val codes: MutableList<String> = mutableListOf(
    )
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)
    {
        initView()
    }

    /**
     * Drops every digit, blanks all six views and reports a length of 0; it returns true in every
     * case.
     */
    fun clearCode():Boolean
    {
        codes.clear()
        updateCodeViews()
        lengthListener?.onCodeLengthChanged(0)
        return true
    }
    fun addInputListeners()
    {
        codeInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Only non-empty numeric text is taken. A single character is appended while fewer
            // than six are held, so a seventh typed digit is dropped. Exactly six characters
            // replace the whole code, so a pasted "123456" fills all six slots. Lengths from 2 to
            // 5 or above 6, and any non-numeric text, leave codes unchanged.
            override fun afterTextChanged(editable: Editable) {
                val length = editable.length
                if(length > 0)
                {
                    // Emptying the EditText right away makes each new keystroke arrive on its own,
                    // so the length-1 check holds for typed digits.
                    codeInput.setText("")
                    editable.toString().let {
                        if(TextUtils2.isNumeric(it))
                        {
                            if(it.length == 1) {
                                if(codes.size in 0..5)codes.add(it)
                            }
                            else if(it.length == 6)
                            {
                                // a pasted full code replaces the current digits
                                codes.clear()
                                for(index in it.indices)
                                {
                                    codes.add("${it[index]}")
                                }
                            }
                            updateCodeViews()
                            lengthListener?.onCodeLengthChanged(codes.size)
                        }
                    }
                }else
                {
                    lengthListener?.onCodeLengthChanged(0)
                }

            }
        })
        // Deletion is handled here because the EditText is kept empty and has nothing of its own
        // to delete; only the ACTION_DOWN event removes a digit, so one key press takes off one
        // digit, not two.
        codeInput.setOnKeyListener { _, keyCode, keyEvent ->
            if(keyCode == KeyEvent.KEYCODE_DEL)
            {
                if(keyEvent.action == KeyEvent.ACTION_DOWN)
                {
                    val len = codes.size
                    if(len > 0)
                    {
                        codes.removeAt(len - 1)
                        updateCodeViews()
                        lengthListener?.onCodeLengthChanged(codes.size)
                        return@setOnKeyListener true
                    }
                }
            }
            // When no digits remain, or for any other key, the event goes on to the EditText's
            // default handling.
            return@setOnKeyListener false
        }
        codeInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            focusListener?.onFocusChange(view,hasFocus)
        }
    }



    fun getLength() : Int?
    {
        return codes.size
    }
    /**
     * Joins the held digits in entry order, so with 4, 7 and 1 entered it returns "471"; fewer
     * than six digits give a shorter string.
     */
    fun getPhoneCode():String
    {
        val builder = StringBuilder()
        codes.forEach {
            builder.append(it)
        }
        return  builder.toString()
    }

    fun bindViews(view:View)
    {
        code1View = view.findViewById(R.id.tv_code1)
        code2View  = view.findViewById(R.id.tv_code2)
        code3View  = view.findViewById(R.id.tv_code3)
        code4View = view.findViewById(R.id.tv_code4)
        code5View = view.findViewById(R.id.tv_code5)
        code6View  = view.findViewById(R.id.tv_code6)
        codeInput = view.findViewById(R.id.pet_code)
        codeInput.setCursorVisible(false)
    }

    fun initView()
    {
        val view = LayoutInflater.from(context).inflate(R.layout.phone_code_new, this)
        bindViews(view)
        addInputListeners()
    }

    /**
     * Slots beyond the current count get empty text, so going from three digits down to two clears
     * the third view.
     */
    private fun updateCodeViews()
    {
        val c1 =  if(codes.size >= 1 )codes[0] else ""
        val c2 = if(codes.size >= 2 )codes[1]  else ""
        val c3 = if(codes.size >= 3 )codes[2]  else ""
        val c4 = if(codes.size >= 4 )codes[3]  else ""
        val c5 = if(codes.size >= 5 )codes[4]  else ""
        val c6 = if(codes.size >= 6 )codes[5]  else ""


        code1View.text = c1
        code2View.text = c2
        code3View.text = c3
        code4View.text = c4
        code5View.text = c5
        code6View.text = c6





    }

    /**
     * When copying is turned off, this view becomes the selection callback, and its
     * onCreateActionMode returns false, which stops the selection action mode from starting.
     */
    fun setCopyAble(copyAble:Boolean)
    {
        codeInput.isLongClickable = copyAble
        codeInput.setTextIsSelectable(copyAble)
        if(copyAble)
            codeInput.customSelectionActionModeCallback = null
        else
            codeInput.customSelectionActionModeCallback = this
    }

    fun setFocusChange(listener:FocusChangeListener?)
    {
        this.focusListener = listener
    }
    fun setPhoneCodeLengthChangeListener(p:LengthChangeListener?)
    {
        this.lengthListener = p
    }

    interface LengthChangeListener
    {
        fun onCodeLengthChanged(count:Int)
    }

    interface FocusChangeListener
    {
        fun onFocusChange(view:View,hasFocus:Boolean)
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return false
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {

    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }


}
