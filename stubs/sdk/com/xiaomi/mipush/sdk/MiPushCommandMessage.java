/*
 * Stand-in for the Xiaomi push SDK's command result; no registry serves the SDK. The result of a
 * command such as "register", with its arguments (the regId for "register").
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final String command;
    private final List<String> arguments;

    public MiPushCommandMessage(String command, List<String> arguments) {
        this.command = command;
        this.arguments = arguments;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", arguments=" + arguments + "}";
    }
}
