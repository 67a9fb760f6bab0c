/*
 * Empty implementation of CrudRepository over Object that adds no members.
 */
package repository;

import app.callsettings2.CrudRepository;

public class DefaultObjectCallback implements CrudRepository<Object> {}
