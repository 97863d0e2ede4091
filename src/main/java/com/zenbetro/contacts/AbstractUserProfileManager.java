/*
 * Declares the operations a user profile store offers: looking up vCard names (all of them or by
 * name), loading vCards by id, saving and deleting vCards, updating a user's password, creating an
 * employee record and storing a profile's fetched mail accounts. All maps and collections are raw
 * types.
 */
package com.zenbetro.contacts;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

public interface AbstractUserProfileManager
{
	Map loadVCardNames();

	Map loadVCardNames(String[] names);

	Map loadVCards(long[] ids);

	/**
	 * Only deleteVCard, updateUser and createAndAddEmployee declare RemoteException, and
	 * SecurityException is unchecked, so callers are not forced to catch it.
	 */
	void deleteVCard(long id) throws RemoteException, SecurityException;

	boolean updateUser(String name, String password) throws NoSuchObjectException, RemoteException, SecurityException;

	String[] createAndAddEmployee(String adminName, String adminPassword, String libraryName, String vCardName,
			boolean groupRecord) throws RemoteException, SecurityException;

	long[] saveVCards(Object[] vCards);

	boolean setFetchedMailAccounts(Collection mailBoxes, String profileID);
}
