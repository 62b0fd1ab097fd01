/*
 * Lists icon usage slots, each pairing a wght value with a size value, read back unchanged through
 * getWght and getSize.
 */
package com.torviria.vbaseres.token;

public enum SymbolType {
   VTOOLBAR_ICON(500, 20),
   VTOOLBAR_ICON_SLIDE(500, 18),
   VTOOLBAR_EMPHASIZE_ICON(500, 18),
   VTOOLBAR_ICON_BUTTON(600, 15),
   VDIALOG_LISTITEM_ICON(400, 16),
   VTABLAYOUT_TITLE_ICON(400, 20),
   VTABLAYOUT_SUBTITLE_ICON(400, 14),
   /**
    * Pairs repeat across slots; VBUTTON_EMPHASIZE_ICON and VBUTTON_NORMAL_ICON are both (600, 16),
    * so a pair does not identify a slot.
    */
   VBUTTON_EMPHASIZE_ICON(600, 16),
   VBUTTON_NORMAL_ICON(600, 16),
   VBUTTON_BOTTOM_ICON(700, 16),
   VBUTTON_FLOAT_ICON(600, 16),
   VBUTTON_STATE_ICON(500, 13),
   VLISTITEM_ICON(500, 16),
   VLISTITEM_BUTTON(500, 16),
   VLISTITEM_ARROW(500, 13),
   VLISTHEADING_ICON(400, 20),
   VLISTHEADING_ARROW(500, 13),
   VBOTTOMNAVIGATION_ICON(500, 16),
   VLINEARMENUVIEW_ICON(500, 16),
   VLISTPOPUPWINDOW_ICON(500, 15),
   VSEARCHVIEW_ICON(400, 15),
   VBANNERTIP_CLOSE(500, 14),
   /**
    * The last five constants copy earlier ones; enum constants initialize in declaration order, so
    * VLISTITEM_ICON (500, 16) and VTOOLBAR_ICON (500, 20) already exist here.
    */
   VBANNERTIP_ARROW(VLISTITEM_ICON.wght, VLISTITEM_ICON.size),
   VPROGRESSBAR_ICON(VLISTITEM_ICON.wght, VLISTITEM_ICON.size),
   VSIDE_NAVIGATION_ICON(VTOOLBAR_ICON.wght, VTOOLBAR_ICON.size),
   RXUI_ICON(VTOOLBAR_ICON.wght, VTOOLBAR_ICON.size),
   VSHEET_CLOSE(VTOOLBAR_ICON.wght, VTOOLBAR_ICON.size);

   private final int wght;
   private final int size;

   private SymbolType(int wght, int size) {
      this.wght = wght;
      this.size = size;
   }

   public int getSize() {
      return this.size;
   }

   public int getWght() {
      return this.wght;
   }
}
