/*
 * Ten ShopItemCard rows, costing 100 up to 100000000000, are built once and then re-shown and
 * given fresh click listeners on every releaseData. A click on the first unbought card deducts its
 * cost from boosts.sum, raises boosts.maxFonIndex and selects it, while a click on a bought card
 * only moves boosts.fonIndex. Unlocking depends on boosts.maxProcIndex, which ShopProcScreen
 * raises. releaseItemsEnable has to run before unActivateAll, because unActivate leaves disabled
 * cards untouched.
 */
package dranovo.com.evo

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dranovo.screen.Screen

/**
 * Background shop: ten cards bought strictly in order. boosts.maxFonIndex counts bought items
 * and boosts.fonIndex is the selected one, or UNKNOWN for none.
 */
class ShopFonScreen(parent: ViewGroup) : Screen(parent, R.layout.shop_fon) {
    private lateinit var items : Array<ShopItemCard>
    val mainActivity = activity as MainActivity
    init
    {
        val shopFonId = arrayOf( R.drawable.icon_fon1,
                                  R.drawable.icon_fon2,
                                  R.drawable.icon_fon3,
                                  R.drawable.icon_fon4,
                                  R.drawable.icon_fon5,
                                  R.drawable.icon_fon6,
                                  R.drawable.icon_fon7,
                                  R.drawable.icon_fon8,
                                  R.drawable.icon_fon9,
                                  R.drawable.icon_fon10
                                 )
        val fonShopItemsName by lazy { activity.resources.getStringArray(R.array.fon_items_name) }
        val fonShopItemsDesc by lazy { activity.resources.getStringArray(R.array.fon_items_desc) }
        // Card i shows proc_items_name[i] as its requirement, which matches the gate in
        // releaseItemsEnable: more than i proc items must be bought.
        val fonRequirements by lazy { activity.resources.getStringArray(R.array.proc_items_name)}
        val fonShopItemsCost  by lazy { arrayOf( 100L,
                                                  1000L,
                                                  10000L,
                                                  100000L,
                                                  1000000L,
                                                  10000000L,
                                                  100000000L,
                                                  1000000000L,
                                                  10000000000L,
                                                  100000000000L
                                                )
        }
        items = Array(10,{ShopItemCard(view.findViewById<LinearLayout>(R.id.fon_container),
                                         shopFonId[it],
                                         fonShopItemsName[it],
                                         fonShopItemsDesc[it],
                                         fonShopItemsCost[it],
                                         fonRequirements[it]
                                        )
                                    })

    }
    override fun releaseData() {
        super.releaseData()
        val container = view.findViewById<LinearLayout>(R.id.fon_container)
        container.removeAllViewsInLayout()
        for(item in items)
        {
            item.show()
            val i = items.indexOf(item)
            // Cards below maxFonIndex are already bought; for example, with maxFonIndex 3, cards
            // 0, 1 and 2 show the purchased label.
            if(i<mainActivity.boosts.maxFonIndex)
            {
                item.setCoinVisibility(false)
            }
            item.setOnClickListener(View.OnClickListener {
                // Only the first unbought card can take this purchase branch, because later cards
                // are disabled by releaseItemsEnable and Android delivers no clicks to disabled
                // views. That is why the cost is deducted without a balance check here.
                if(mainActivity.boosts.maxFonIndex==i)
                {
                    mainActivity.boosts.maxFonIndex++
                        mainActivity.boosts.fonIndex = i
                      mainActivity.boosts.sum-=item.cost
                    mainActivity.releaseSum()
                    releaseItemsEnable()
                    unActivateAll()
                    item.activate()
                    item.setCoinVisibility(false)
                    mainActivity.showInterstitial()
                }
                else{
                    mainActivity.boosts.fonIndex = i
                    unActivateAll()
                    item.activate()
                    }

                }
            )

        }
        // Enablement goes first so that unActivateAll below resets only enabled cards, and locked
        // cards keep their locked background.
        releaseItemsEnable()
        unActivateAll()
        if(mainActivity.boosts.fonIndex!=UNKNOWN)
            items[mainActivity.boosts.fonIndex].activate()
    }
    fun unActivateAll()
    {
        for (i in items)i.unActivate()
    }
    fun releaseItemsEnable()
    {
        // Buying card i needs maxProcIndex above i; for example, with two proc items bought, fon
        // card 1 can unlock but card 2 cannot.
        val enableFon = mainActivity.boosts.maxFonIndex<mainActivity.boosts.maxProcIndex && mainActivity.boosts.maxProcIndex != ZERO
        for (item in items)
        {
            item.setEnable(mainActivity.boosts.maxFonIndex>=items.indexOf(item))
        }
        // After all ten are bought, maxFonIndex equals size and the guard skips the lookup.
        // Otherwise the next card stays enabled only when sum covers its cost and enableFon holds;
        // for example, maxFonIndex 2 with sum 5000 against cost 10000 locks it.
        if(mainActivity.boosts.maxFonIndex != items.size) items[mainActivity.boosts.maxFonIndex].setEnable(!(mainActivity.boosts.sum<items[mainActivity.boosts.maxFonIndex].cost||!enableFon))

    }
}
