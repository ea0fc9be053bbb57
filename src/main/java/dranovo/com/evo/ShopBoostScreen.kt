/*
 * Shows ten boost cards. A click on a card spends sum on the boost at that position in
 * boosts.array, adds its bonus to click and raises its lvl. Unlike the animal cards, any boost can
 * be bought again, and a card is enabled only while sum is at least that boost's current cost.
 * After each purchase, releaseItemsEnable and releaseCosts read boosts.array again, so the cards
 * show whatever cost each boost reports once its lvl changes.
 */
package dranovo.com.evo

import android.view.View
import android.view.ViewGroup

import com.dranovo.screen.Screen

import kotlinx.android.synthetic.main.shop_boost.view.*

class ShopBoostScreen(parent: ViewGroup): Screen(parent, R.layout.shop_boost) {
    // The cast throws if the activity is not a MainActivity.
    val mainActivity = activity as MainActivity

    private var items: Array<ShopItemCard>

    init {
        val icons = arrayOf(
                R.drawable.icon_food1,
                R.drawable.icon_food2,
                R.drawable.icon_food3,
                R.drawable.icon_food4,
                R.drawable.icon_food5,
                R.drawable.icon_food6,
                R.drawable.icon_food7,
                R.drawable.icon_food8,
                R.drawable.icon_food9,
                R.drawable.icon_food10)

        val boostShopItemsName by lazy { activity.resources.getStringArray(R.array.boost_items_name) }
        val boostShopItemsDesc by lazy { activity.resources.getStringArray(R.array.boost_items_desc) }
        // These prices only fill the cards at construction; releaseCosts later shows the cost from
        // boosts.array.
        val boostShopItemsCost by lazy { arrayOf<Long>(100, 500, 2500, 10000, 50000, 250000, 1000000, 5000000, 25000000, 100000000) }

        items = Array(10,  { ShopItemCard(view.boost_container, icons[it], boostShopItemsName[it], boostShopItemsDesc[it], boostShopItemsCost[it], "") })
    }

    override fun releaseData() {
        super.releaseData()
        val container = view.boost_container
        container.removeAllViewsInLayout()
        for (item in items) {
            item.show()
            val index = items.indexOf(item)
            item.setOnClickListener(View.OnClickListener {
                // boosts.array is indexed by card position, so it needs at least ten entries.
                val boost = mainActivity.boosts.array[index]
                // The mainScreen work display is refreshed after click changes so that it shows
                // the new value.
                mainActivity.boosts.click += boost.bonus
                mainActivity.mainScreen.releaseWork()
                // The cost is subtracted before lvl++, so the player pays the price that was shown
                // before the level rises.
                mainActivity.boosts.sum -= boost.cost
                mainActivity.releaseSum()
                boost.lvl++
                releaseItemsEnable()
                releaseCosts()
            })
        }
        releaseItemsEnable()
        releaseCosts()
    }

    internal fun releaseCosts() {
        for (item in items) {
            // This replaces the price the card was built with by the boost's current cost.
            item.setVisibleCost(mainActivity.boosts.array[items.indexOf(item)].cost)
        }
    }

    internal fun releaseItemsEnable() {
        for (item in items) {
            // For example, sum 400 against a cost of 500 disables that card.
            item.setEnable(mainActivity.boosts.sum >= mainActivity.boosts.array[items.indexOf(item)].cost)
        }
    }
}
