/*
 * Ten cards, each costing ten times the previous one, are unlocked by boosts.maxAnimalIndex, and
 * each purchase raises boosts.maxProcIndex, which ShopFonScreen reads as its own gate. After any
 * change of state, the cards are refreshed in a fixed order: first enablement, then the reset of
 * highlights, then the activation of the selected card.
 */
package dranovo.com.evo

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dranovo.screen.Screen

/**
 * Same rules as ShopFonScreen, gated by animals instead. boosts.maxProcIndex counts bought items
 * and boosts.procIndex is the selection, or UNKNOWN.
 */
class ShopProcScreen(parent: ViewGroup) : Screen(parent, R.layout.shop_proc) {
    private lateinit var items : Array<ShopItemCard>
    val mainActivity = activity as MainActivity
    init
    {
        val shopProcId = arrayOf( R.drawable.icon_proc1,
                R.drawable.icon_proc2,
                R.drawable.icon_proc3,
                R.drawable.icon_proc4,
                R.drawable.icon_proc5,
                R.drawable.icon_proc6,
                R.drawable.icon_proc7,
                R.drawable.icon_proc8,
                R.drawable.icon_proc9,
                R.drawable.icon_proc10
        )
        val procShopItemsName by lazy { activity.resources.getStringArray(R.array.proc_items_name) }
        val procShopItemsDesc by lazy { activity.resources.getStringArray(R.array.proc_items_desc) }
        // This is read during init, because procRequirements below is built at once.
        val animalNames by lazy { activity.resources.getStringArray(R.array.animal_items_name)}
        // The first item has no requirement; each next one requires the previous animal
            val procRequirements = Array<String>(10,{if(it==0) "" else animalNames[it-1]})
        val procShopItemsCost  by lazy { arrayOf( 50L,
                500L,
                5000L,
                50000L,
                500000L,
                5000000L,
                50000000L,
                500000000L,
                5000000000L,
                50000000000L
        )
        }
        // Every card reads position it from the four tables above, so each table needs at least
        // ten entries.
        items = Array(10,{ShopItemCard(view.findViewById<LinearLayout>(R.id.proc_container),
                shopProcId[it],
                procShopItemsName[it],
                procShopItemsDesc[it],
                procShopItemsCost[it],
                procRequirements[it]
        )
        })

    }
    override fun releaseData() {
        super.releaseData()
        val container = view.findViewById<LinearLayout>(R.id.proc_container)
        // Views are cleared first, and then show() is called on each card in order.
        container.removeAllViewsInLayout()
        for(item in items)
        {
            item.show()
            val i = items.indexOf(item)
            // Cards below maxProcIndex are bought; for example, with maxProcIndex 4, cards 0 to 3
            // show the purchased label.
            if(i<mainActivity.boosts.maxProcIndex)
            {
                item.setCoinVisibility(false)
            }
            item.setOnClickListener(View.OnClickListener {
                // This purchase branch relies on releaseItemsEnable. Android delivers no clicks to
                // a disabled view, and only the next card can be enabled while it is unbought, so
                // the cost is deducted here without a balance check of its own.
                if(mainActivity.boosts.maxProcIndex==i)
                {

                        mainActivity.boosts.maxProcIndex++
                    mainActivity.boosts.procIndex = i
                    mainActivity.boosts.sum-=item.cost
                    mainActivity.releaseSum()
                    releaseItemsEnable()
                    unActivateAll()
                    item.activate()
                    item.setCoinVisibility(false)
                    mainActivity.showInterstitial()
                }
                else{
                    mainActivity.boosts.procIndex = i
                    unActivateAll()
                    item.activate()
                }

            }
            )

        }
        releaseItemsEnable()
        unActivateAll()
        // UNKNOWN means nothing is selected, and it is never used as an index.
        if(mainActivity.boosts.procIndex!=UNKNOWN)
            items[mainActivity.boosts.procIndex].activate()
    }
    fun unActivateAll()
    {
        for (i in items)i.unActivate()
    }
    fun releaseItemsEnable()
    {
        // The next card i unlocks only when maxAnimalIndex is at least i; for example, with
        // maxAnimalIndex 2, cards 0 to 2 can be bought but card 3 cannot.
        val enableProc  = mainActivity.boosts.maxProcIndex<=mainActivity.boosts.maxAnimalIndex
        for (item in items)
        {
            item.setEnable(mainActivity.boosts.maxProcIndex>=items.indexOf(item))
        }
        // With all ten bought, maxProcIndex equals size and the guard skips the lookup. Otherwise
        // a short balance locks the next card; for example, maxProcIndex 1 with sum 300 against
        // cost 500 locks it.
        if(mainActivity.boosts.maxProcIndex != items.size) items[mainActivity.boosts.maxProcIndex].setEnable(!(mainActivity.boosts.sum<items[mainActivity.boosts.maxProcIndex].cost||!enableProc))

    }
}
