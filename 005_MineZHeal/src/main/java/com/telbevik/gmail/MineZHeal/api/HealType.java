package com.telbevik.gmail.MineZHeal.api;

/** Enumeration of the different combinations of dyes that can be used to heal a player.
 *  Used primarily by PlayerHealPlayerEvent.
 *
 */
public enum HealType
{
   NO_DYE,
   RED_DYE,
   LIME_DYE,
   BOTH_DYES;

   /** Returns whether or not the given heal type was antiseptic.
    *
    * @param t The Heal type to use for analysis.
    * @return True if an antiseptic was used with this heal.
    */
   public static boolean isAntiseptic(HealType t) {
      // LIME_DYE and BOTH_DYES count as antiseptic. A null t throws NullPointerException from the
      // switch.
      switch(t) {
         case LIME_DYE:
         case BOTH_DYES:
            return true;
         default:
            return false;
      }
   }

}
