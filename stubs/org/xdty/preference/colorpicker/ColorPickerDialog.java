// Stand-in for the xdty colour picker's ColorPickerDialog (org.xdty.preference.colorpicker). The
// app only declares a field of this type and calls nothing on it.
package org.xdty.preference.colorpicker;

public class ColorPickerDialog {
}
