// Stand-in for GuideView's DismissType (smartdevelop.ir.eram.showcaseviewlib, JitPack only): anywhere means a tap
// anywhere on the overlay dismisses it.
package smartdevelop.ir.eram.showcaseviewlib.config;

/**
 * The library's enum also has outside and targetView.
 */
public enum DismissType { anywhere }
