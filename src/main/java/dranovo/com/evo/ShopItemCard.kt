/*
 * One shop row built from its constructor values: releaseData fills in the icon, name, description
 * and cost, and the owning screen then moves the card between the unlocked, locked, bought and
 * active states through the setters below.
 */
package dranovo.com.evo

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dranovo.screen.Fragment

class ShopItemCard(parent: ViewGroup, val idIcon : Int, val name: String, val description: String, var cost : Long,val requirement :String) : Fragment(parent, R.layout.item) {

    fun setCoinVisibility(b: Boolean) {
        // Only false has an effect; passing true leaves the cost text and icon unchanged.
        if(b == false) {
            view.findViewById<TextView>(R.id.item_cost).setText(R.string.purchased)
            view.findViewById<ImageView>(R.id.cost_icon).visibility = View.INVISIBLE
        }
    }

    override fun releaseData() {
        super.releaseData()
    //icon of item
        val icon = view.findViewById<ImageView>(R.id.icon)
        icon.setImageResource(idIcon)

         //name of item
        view.findViewById<TextView>(R.id.item_name).text = name

        //description of item
        view.findViewById<TextView>(R.id.item_description).text =description

        //cost of item
        view.findViewById<TextView>(R.id.item_cost).text=cost.toString()

        }

    fun activate(){
        view.findViewById<LinearLayout>(R.id.item).setBackgroundResource(R.drawable.fon_item_active)
    }
    fun unActivate(){
        // Disabled cards are skipped so that the locked background set by setEnable(false)
        // survives a reset of the selection.
        if(view.isEnabled)
        view.findViewById<LinearLayout>(R.id.item).setBackgroundResource(R.drawable.fon_item)
    }
    fun setVisibleCost(c : Long)
    {

        // Changes only the displayed text; the cost field used for purchases keeps its value.
        view.findViewById<TextView>(R.id.item_cost).text=c.toString()

    }
    fun setEnable(b : Boolean)
    {
        if (b) {
            view.isEnabled = true
            view.findViewById<LinearLayout>(R.id.item).setBackgroundResource(R.drawable.fon_item)
            // Restores what setEnable(false) replaced, so a card that unlocks gets its own
            // description and icon back.
            view.findViewById<TextView>(R.id.item_description).text = description
            view.findViewById<ImageView>(R.id.icon).setImageResource(idIcon)
        } else {
           view.isEnabled = false
            // An empty requirement, such as the one on the first ShopProcScreen card, keeps the
            // ordinary description on a locked card.
            if(requirement.length > 0)
            {
                view.findViewById<TextView>(R.id.item_description).setText(R.string.requirement)
                view.findViewById<TextView>(R.id.item_description).append(" " + requirement)
            }
            view.findViewById<LinearLayout>(R.id.item).setBackgroundResource(R.drawable.fon_trans)


            view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.icon_lock)
        }
    }
    fun setOnClickListener(listener: View.OnClickListener) {
        view.setOnClickListener(listener)
    }
}
