// Stand-in for AutoConfig (config data interface), not the real AutoConfig.
package me.shedaniel.autoconfig;

public interface ConfigData {
    default void validatePostLoad() throws ValidationException {
    }

    class ValidationException extends Exception {
    }
}
