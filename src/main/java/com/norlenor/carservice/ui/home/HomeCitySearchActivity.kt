/*
 * Filters a city list given in the "citys" extra as the user types, and returns the chosen city's
 * name to the caller. allList holds every city, and mList holds the current matches and is shared
 * with SearchCityAdapter. The text watcher rebuilds mList on each change and refreshes the
 * adapter. A tap sets RESULT_OK with a "city" extra and finishes.
 */
package com.norlenor.carservice.ui.home

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.SearchCityAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.CityListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.util.ColorUtil
import java.util.Locale

class HomeCitySearchActivity : BaseActivity<EmptyPresenter?, BaseModel?>(), IOnItemClick<CityListBean?>,
    View.OnClickListener {
    /**
     * Shared with SearchCityAdapter, so it is only ever cleared and added to, never replaced.
     */
    private var mList: ArrayList<CityListBean>? = ArrayList()
    private var adapter: SearchCityAdapter? = null
    /**
     * Filled from the intent in initEveryOne; afterTextChanged reads it on every edit.
     */
    private var allList = ArrayList<CityListBean>()
    override fun bindViewAndModel() {
    }

    override fun addListener() {
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val beanName = findViewById<EditText>(R.id.etSearch).text.toString()
                if (!TextUtils.isEmpty(beanName)) {
                }
            }
            // Returns true for every action, so each editor action counts as handled whatever
            // actionId is.
            true
        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Cleared first, so an empty query shows no rows rather than every city.
                mList?.clear()
                if(!TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).text.toString())){
                    // Match on the city name or on its upper-case initial letters
                    for (i in allList.indices){
                        // The name test is a case-sensitive substring match; the letter test
                        // upper-cases the query in the default locale, so typing "bj" matches a
                        // letter field containing "BJ".
                        if(allList.get(i).name.contains(findViewById<EditText>(R.id.etSearch).text.toString())||allList.get(i).letter.contains(findViewById<EditText>(R.id.etSearch).text.toString().uppercase(Locale.getDefault()))){
                            mList?.add(allList.get(i))
                        }

                    }
                }
                // Called even when nothing matches, so rows from the previous query disappear.
                adapter?.notifyDataSetChanged()
            }

        })
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
    }



    override fun initEveryOne() {
        setImmersiveStatusBar(false, ColorUtil.getInstance().getColor(R.color.color_218ff0))

        findViewById<RecyclerView>(R.id.recyclerview)?.setLayoutManager(LinearLayoutManager(this))
        adapter = SearchCityAdapter(this, mList, this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // The history section is hidden on this screen.
        findViewById<ConstraintLayout>(R.id.clHistory).visibility=View.GONE
        // The cast requires the caller to put an ArrayList of CityListBean under "citys".
        allList=intent.getSerializableExtra("citys") as ArrayList<CityListBean>
    }

    override fun onItemClick(position: Int, type: Int, t: CityListBean?) {
        val intent = Intent()
        // A null t puts a null "city" extra, but RESULT_OK is still returned.
        intent.putExtra("city",t?.name)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home_search
    }

    override fun onClick(v: View?) {
        finish()
    }
}
