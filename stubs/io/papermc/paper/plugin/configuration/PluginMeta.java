/* Stand-in for Paper's PluginMeta, not the real API: what plugin.yml says of a plug-in. */
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {

    String getName();

    String getVersion();
}
