/*
 * Lists the categories a widget can be grouped under.
 */
package ccc71.widgets;

public enum WidgetCategory {
    Battery,
    BatteryStats,
    BatteryEstimates,
    DualBattery,
    CPU,
    System,
    Network,
    GPU
}
