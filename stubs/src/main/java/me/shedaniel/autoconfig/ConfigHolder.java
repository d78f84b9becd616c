// Stand-in for AutoConfig (config holder), not the real AutoConfig.
package me.shedaniel.autoconfig;

public interface ConfigHolder<T extends ConfigData> {
    T getConfig();

    void save();
}
