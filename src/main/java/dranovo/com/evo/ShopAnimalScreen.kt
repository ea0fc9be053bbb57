/*
 * Builds ten animal cards from icons, string arrays and fixed prices, and on each releaseData
 * wires them to the shared boosts state held by MainActivity. Cards below maxAnimalIndex count as
 * bought: their coin is hidden and a click only selects them through animalIndex. Clicking the
 * card at maxAnimalIndex buys it by raising that index, subtracting its price from sum and
 * refreshing the balance, enabled states and activation. releaseItemsEnable has to run after any
 * change to sum, maxAnimalIndex or maxFonIndex so that the enabled cards match that state.
 */
package dranovo.com.evo

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dranovo.screen.Screen

import kotlinx.android.synthetic.main.shop_animal.view.*

class ShopAnimalScreen(parent: ViewGroup) : Screen(parent, R.layout.shop_animal) {
    // The cast throws if the screen's activity is not a MainActivity; all game state below is read
    // through its boosts.
    val mainActivity = activity as MainActivity

    private var items: Array<ShopItemCard>

    init {
        val icons = arrayOf(
                R.drawable.icon_animal1,
                R.drawable.icon_animal2,
                R.drawable.icon_animal3,
                R.drawable.icon_animal4,
                R.drawable.icon_animal5,
                R.drawable.icon_animal6,
                R.drawable.icon_animal7,
                R.drawable.icon_animal8,
                R.drawable.icon_animal9,
                R.drawable.icon_animal10)

        // These lazy locals are first read inside the Array builder below, so the arrays are
        // loaded during construction; each needs at least ten entries or the builder throws.
        val animalShopItemsName by lazy { activity.resources.getStringArray(R.array.animal_items_name) }
        val animalShopItemsDesc by lazy { activity.resources.getStringArray(R.array.animal_items_desc) }
        val animalRequirements by lazy { activity.resources.getStringArray(R.array.fon_items_name) }
        // Each price is ten times the previous one, reaching 250000000000, which is why Long is
        // used.
        val animalShopItemsCost by lazy { arrayOf<Long>(250, 2500, 25000, 250000, 2500000, 25000000, 250000000, 2500000000, 25000000000, 250000000000) }

        // Card i is paired with icons[i], name i, description i, cost i and requirement i.
        items = Array(10,  { ShopItemCard(view.animal_container, icons[it], animalShopItemsName[it], animalShopItemsDesc[it], animalShopItemsCost[it], animalRequirements[it]) })
    }

    override fun releaseData() {
        super.releaseData()
        val container = view.findViewById<LinearLayout>(R.id.animal_container)
        container.removeAllViewsInLayout()
        for (item in items) {
            item.show()
            // The card's position, found by a linear search of items.
            val index = items.indexOf(item)
            // With maxAnimalIndex 3, cards 0 to 2 lose their coin icon.
            if (index < mainActivity.boosts.maxAnimalIndex) {
                item.setCoinVisibility(false)
            }
            item.setOnClickListener(View.OnClickListener {
                // the next not yet bought animal: buy it, otherwise just select it
                if (mainActivity.boosts.maxAnimalIndex == index) {
                    // The increment has to come before releaseItemsEnable so that the check moves
                    // on to the following card.
                    mainActivity.boosts.maxAnimalIndex++
                    mainActivity.boosts.animalIndex = index
                    mainActivity.boosts.sum -= item.cost
                    mainActivity.releaseSum()
                    releaseItemsEnable()
                    // Clearing every card before activating one leaves only the clicked card
                    // active.
                    unActivateAll()
                    item.activate()
                    item.setCoinVisibility(false)
                    mainActivity.showInterstitial()
                } else {
                    mainActivity.boosts.animalIndex = index
                    unActivateAll()
                    item.activate()
                }
            })
        }
        releaseItemsEnable()
        unActivateAll()
        // UNKNOWN means no animal is selected, so no card is activated.
        if (mainActivity.boosts.animalIndex != UNKNOWN) items[mainActivity.boosts.animalIndex].activate()
    }

    internal fun unActivateAll() {
        for (item in items) {
            item.unActivate()
        }
    }

    internal fun releaseItemsEnable() {
        // True only while maxAnimalIndex is below maxFonIndex and maxFonIndex is not ZERO; for
        // example, maxAnimalIndex 2 with maxFonIndex 2 gives false.
        val enableAnimal = (mainActivity.boosts.maxAnimalIndex < mainActivity.boosts.maxFonIndex && mainActivity.boosts.maxFonIndex != ZERO)
        for (item in items) {
            // Enables every card up to and including maxAnimalIndex; the next statement then
            // narrows the card at maxAnimalIndex.
            item.setEnable(mainActivity.boosts.maxAnimalIndex >= items.indexOf(item))
        }
        // Once all ten are bought, maxAnimalIndex equals size and there is no next card to index.
        // Otherwise the next card needs sum >= cost and enableAnimal. Example: sum 2400 against cost
        // 2500 disables it.
        if (mainActivity.boosts.maxAnimalIndex != items.size) items[mainActivity.boosts.maxAnimalIndex].setEnable(!(mainActivity.boosts.sum < items[mainActivity.boosts.maxAnimalIndex].cost || !enableAnimal))
    }
}
