/*
 * Picks a PersonDataLoader by type code: 1 gives the space partner loader and 2 the default
 * loader.
 */
package com.galvonex.contact.commperson.persondatas;

public class PersonDataLoaderFactory {

    private PersonDataLoader loader = null;

    private PersonDataLoaderFactory(){

    }
    public PersonDataLoaderFactory(int type, Object... params) {
        switch (type) {
            case 1:
                loader = new SpacePartnerUsersLoader();
                break;
            case 2:
                loader = new DefaultPersonDataLoader();
                break;
            // Any other code leaves loader null, and getLoader then returns null.
            default:
                break;
        }
    }

    public PersonDataLoader getLoader() {
        return loader;
    }
}
