/*
 * Dedicated-server entry point: when the server initializes, it runs the server setup of the
 * security, pokestops and ATM modules, in that order.
 */
package net.velriro.main.server;

import net.velriro.atm.AtmModule;
import net.velriro.main.security.SecurityModule;
import net.velriro.pokestops.PokestopsModule;
import net.fabricmc.api.DedicatedServerModInitializer;

public class VelriroServer implements DedicatedServerModInitializer {

	@Override
	public void onInitializeServer() {
		SecurityModule.initializeServer();
		PokestopsModule.initializeServer();
		AtmModule.initializeServer();
	}
}
