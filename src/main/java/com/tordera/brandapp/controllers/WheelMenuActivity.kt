/*
 * Shows a menu of six landmark items, each of which opens the main page at a chosen product series
 * group. onCreate sets bottom margins for tall screens and picks the typeface by language. Each
 * time the activity starts, onStart reads all series groups from AppRecordDAO. For each item it
 * randomly picks one of two name sets and looks up the matching group's position, falling back to
 * a fixed index. It then binds a fresh presenter whose click handlers store that position in the
 * application and launch MainActivity.
 */
package com.tordera.brandapp.controllers

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import android.databinding.DataBindingUtil
import com.tordera.brandapp.MyApplication
import com.tordera.brandapp.R
import com.tordera.brandapp.model.AppRecordDAO
import com.tordera.brandapp.bean.ProductSeriesGroupBean as ProductSeriesGroup
import com.tordera.brandapp.databinding.ActivityWheelMenuBinding
import com.tordera.brandapp.tool.LocaleTool
import com.tordera.brandapp.tool.Trace
import com.tordera.brandapp.tool.TypefaceTool
import com.tordera.brandapp.view.MainActivity
import java.util.Arrays
import kotlin.random.Random

class WheelMenuActivity : AppCompatActivity() {
    companion object {
        private val TAG: String = WheelMenuActivity::class.java.simpleName

        /**
         * Fallback positions used when no name in the chosen set matches. Each SERIAL1 default
         * pairs with the SERIAL1 names and each SERIAL2 default with the SERIAL2 names.
         * findSerialIndex returns them unchanged.
         */
        private const val EIFFEL_TOWER_SERIAL1_DEFAULT_INDEX = 0
        private const val EIFFEL_TOWER_SERIAL2_DEFAULT_INDEX = 0
        private const val PARIS_THE_ARCH_SERIAL1_DEFAULT_INDEX = 8
        private const val PARIS_THE_ARCH_SERIAL2_DEFAULT_INDEX = 4
        private const val MOULIN_ROUGE_SERIAL1_DEFAULT_INDEX = 7
        private const val MOULIN_ROUGE_SERIAL2_DEFAULT_INDEX = 10
        private const val NOTRE_DAME_SERIAL1_DEFAULT_INDEX = 6
        private const val NOTRE_DAME_SERIAL2_DEFAULT_INDEX = 9
        private const val SACRED_HEART_SERIAL1_DEFAULT_INDEX = 2
        private const val SACRED_HEART_SERIAL2_DEFAULT_INDEX = 1
        private const val LOUVRE_MUSEUM_SERIAL1_DEFAULT_INDEX = 3
        private const val LOUVRE_MUSEUM_SERIAL2_DEFAULT_INDEX = 5

        /**
         * Names are tried in array order and compared, ignoring case, with each group's trimmed
         * gName or gSubName. Sets with several entries only reach a later name when no earlier
         * name matches any group.
         */
        private val EIFFEL_TOWER_SERIAL1 = arrayOf("NEW ARRIVALS")
        private val EIFFEL_TOWER_SERIAL2 = arrayOf("NEW ARRIVALS")
        private val PARIS_THE_ARCH_SERIAL1 = arrayOf("LIP MAKE-UP SERIES")
        private val PARIS_THE_ARCH_SERIAL2 = arrayOf("MEN PERFUME SERIES")
        private val MOULIN_ROUGE_SERIAL1 = arrayOf("EYE MAKE-UP SERIES")
        private val MOULIN_ROUGE_SERIAL2 = arrayOf("MIX AND MATCH")
        private val NOTRE_DAME_SERIAL1 = arrayOf("FACE MAKE-UP SERIES")
        private val NOTRE_DAME_SERIAL2 = arrayOf("NAIL MAKE-UP SERIES")
        private val SACRED_HEART_SERIAL1 = arrayOf("UNISEX PERFUME SERIES", "KIDS PERFUME SERIES", "FACE MAKE-UP SERIES")
        private val SACRED_HEART_SERIAL2 = arrayOf("ROOM SPRAY SERIES", "WOMEN PERFUME SERIES")
        private val LOUVRE_MUSEUM_SERIAL1 = arrayOf("WOMEN PERFUME SERIES")
        private val LOUVRE_MUSEUM_SERIAL2 = arrayOf("PETS PERFUME SERIES")
    }

    // Index of the series group opened by each wheel item.
    private var eiffelTowerSerialIndex         = 0
    private var parisTheArchSerialIndex        = 0
    private var moulinRougeSerialIndex         = 0
    private var notreDameSerialIndex           = 0
    private var sacredHeartSerialIndex         = 0
    private var louvreMuseumSerialIndex        = 0

    private lateinit var binding: ActivityWheelMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_wheel_menu)

        checkLongLayout()

        setTypefaceByTextView()
    }

    /**
     * Screens at least 1.8 times taller than wide get the long margin. For example, 2340/1080 ≈
     * 2.17 takes the long margin, while 1920/1080 ≈ 1.78 takes the regular one. This runs from
     * onCreate, so the margins are in place for the first layout pass.
     */
    private fun checkLongLayout() {
        val metrics = resources.displayMetrics
        val ratio: Double = metrics.heightPixels.toDouble() / metrics.widthPixels.toDouble()
        Trace.debug(TAG, "widthPixels: ${metrics.widthPixels}, heightPixels: ${metrics.heightPixels}, ratio: $ratio")
        val widgetArray = arrayOf(
            binding.logoImage,
            binding.titleText
        )
        for (widget in widgetArray) {
            val lp: ViewGroup.LayoutParams? = widget.layoutParams
            // Views whose layout params carry no margins are left untouched.
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.bottomMargin = if (ratio >= 1.8) {
                    resources.getDimensionPixelSize(R.dimen.wheel_menu_title_margin_bottom_by_long)
                } else {
                    resources.getDimensionPixelSize(R.dimen.wheel_menu_title_margin_bottom)
                }
            }
        }
    }

    private fun setTypefaceByTextView() {
        // The typefaces are initialised before any are applied. An English locale selects the
        // English typeface, and every other language code selects the Chinese one.
        TypefaceTool.initTypeface(this)
        val language = if (LocaleTool.getInstance(this).languageCode == LocaleTool.EN) TypefaceTool.ENGLISH_TYPEFACE_INDEX else TypefaceTool.CHINESE_TYPEFACE_INDEX
        TypefaceTool.setTypefaceOfTextView(binding.titleText, language)
        TypefaceTool.setTypefaceOfTextView(binding.eiffelTowerText, language)
        TypefaceTool.setTypefaceOfTextView(binding.parisTheArchText, language)
        TypefaceTool.setTypefaceOfTextView(binding.moulinRougeText, language)
        TypefaceTool.setTypefaceOfTextView(binding.notreDameText, language)
        TypefaceTool.setTypefaceOfTextView(binding.sacredHeartText, language)
        TypefaceTool.setTypefaceOfTextView(binding.louvreMuseumText, language)
    }

    /**
     * This activity is not finished, so it stays on the back stack beneath MainActivity.
     */
    private fun gotoMainPage() {
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        ContextCompat.startActivity(this, intent, null)
        overridePendingTransition(R.anim.fade_in, R.anim.hold)
    }

    /**
     * The indices are recomputed on every start, so returning from MainActivity repeats the random
     * choice. The presenter is assigned only after the indices are set, so its handlers read the
     * new values.
     */
    override fun onStart() {
        super.onStart()
        setSerialIndex()
        binding.presenter = buildPresenter()
    }

    private fun setSerialIndex() {
        val serialList = AppRecordDAO.getInstance(applicationContext).getAllSerial()
        for (group in serialList) {
            // The names are trimmed in place on the returned group objects, because the
            // case-insensitive comparison in findSerialIndex still treats surrounding whitespace
            // as a difference.
            group.gName = group.gName.trim()
            group.gSubName = group.gSubName.trim()
            Trace.debug(TAG, "setSerialIndex => gName: '${group.gName}', gSubName: '${group.gSubName}'")
        }
        eiffelTowerSerialIndex = findSerialIndex(serialList, EIFFEL_TOWER_SERIAL1, EIFFEL_TOWER_SERIAL2, EIFFEL_TOWER_SERIAL1_DEFAULT_INDEX, EIFFEL_TOWER_SERIAL2_DEFAULT_INDEX)
        parisTheArchSerialIndex = findSerialIndex(serialList, PARIS_THE_ARCH_SERIAL1, PARIS_THE_ARCH_SERIAL2, PARIS_THE_ARCH_SERIAL1_DEFAULT_INDEX, PARIS_THE_ARCH_SERIAL2_DEFAULT_INDEX)
        moulinRougeSerialIndex = findSerialIndex(serialList, MOULIN_ROUGE_SERIAL1, MOULIN_ROUGE_SERIAL2, MOULIN_ROUGE_SERIAL1_DEFAULT_INDEX, MOULIN_ROUGE_SERIAL2_DEFAULT_INDEX)
        notreDameSerialIndex = findSerialIndex(serialList, NOTRE_DAME_SERIAL1, NOTRE_DAME_SERIAL2, NOTRE_DAME_SERIAL1_DEFAULT_INDEX, NOTRE_DAME_SERIAL2_DEFAULT_INDEX)
        sacredHeartSerialIndex = findSerialIndex(serialList, SACRED_HEART_SERIAL1, SACRED_HEART_SERIAL2, SACRED_HEART_SERIAL1_DEFAULT_INDEX, SACRED_HEART_SERIAL2_DEFAULT_INDEX)
        louvreMuseumSerialIndex = findSerialIndex(serialList, LOUVRE_MUSEUM_SERIAL1, LOUVRE_MUSEUM_SERIAL2, LOUVRE_MUSEUM_SERIAL1_DEFAULT_INDEX, LOUVRE_MUSEUM_SERIAL2_DEFAULT_INDEX)
        Trace.debug(TAG, "setSerialIndex => eiffelTowerSerialIndex: $eiffelTowerSerialIndex, parisTheArchSerialIndex: $parisTheArchSerialIndex, " +
                "moulinRougeSerialIndex: $moulinRougeSerialIndex, notreDameSerialIndex: $notreDameSerialIndex, sacredHeartSerialIndex: $sacredHeartSerialIndex, " +
                "louvreMuseumSerialIndex: $louvreMuseumSerialIndex")
    }

    /**
     * Returns the position in serialList of the first group matching the earliest matching name.
     * An empty list, or no match at all, yields the default index of the chosen set.
     */
    private fun findSerialIndex(serialList: List<ProductSeriesGroup>, nameArray1: Array<String>, nameArray2: Array<String>, defaultIndex1: Int, defaultIndex2: Int): Int {
        // Randomly pick one of the two name sets (and its default index)
        val random = Random.nextInt(100)
        // Random.nextInt(100) yields a value from 0 to 99. An even value such as 42 selects the
        // second set and its default, while an odd value such as 17 selects the first.
        val nameArray: Array<String> = if (random%2 == 0) nameArray2 else nameArray1
        val defaultIndex: Int = if (random%2 == 0) defaultIndex2 else defaultIndex1
        Trace.debug(TAG, "findSerialIndex => random: $random, nameArray: ${Arrays.toString(nameArray)}, defaultIndex: $defaultIndex")
        for (name in nameArray) {
            // The index restarts at zero for each name, so it always counts positions from the
            // start of serialList.
            var index = 0
            for (group in serialList) {
                Trace.debug(TAG, "findSerialIndex => name: $name, gName: ${group.gName}, gSubName: ${group.gSubName}")
                if (name.equals(group.gName, true) || name.equals(group.gSubName, true)) {
                    return index
                }
                index++
            }
        }
        return defaultIndex
    }

    private fun buildPresenter(): WheelMenuPresenter {
        return object : WheelMenuPresenter {
            /**
             * Each handler stores the item's current index before starting MainActivity, so the
             * value is already set when the main page is launched.
             */
            override fun onEiffelTowerClick(view: View) {
                setFirstSeriesIndex(eiffelTowerSerialIndex)
                gotoMainPage()
            }

            override fun onParisTheArchClick(view: View) {
                setFirstSeriesIndex(parisTheArchSerialIndex)
                gotoMainPage()
            }

            override fun onMoulinRougeClick(view: View) {
                setFirstSeriesIndex(moulinRougeSerialIndex)
                gotoMainPage()
            }

            override fun onNotreDameClick(view: View) {
                setFirstSeriesIndex(notreDameSerialIndex)
                gotoMainPage()
            }

            override fun onSacredHeartClick(view: View) {
                setFirstSeriesIndex(sacredHeartSerialIndex)
                gotoMainPage()
            }

            override fun onLouvreMuseumClick(view: View) {
                setFirstSeriesIndex(louvreMuseumSerialIndex)
                gotoMainPage()
            }


        }
    }

    private fun setFirstSeriesIndex(index: Int) {
        // The safe cast means that if the application is not a MyApplication, no index is stored,
        // yet navigation still happens.
        val myApp = application as? MyApplication
        myApp?.setFirstSeriesIndex(index)
    }
}
