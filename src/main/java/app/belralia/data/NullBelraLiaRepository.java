/*
 * Null-object repository for unmapped model classes: every operation touches nothing and reports 0
 * changed rows or a null item.
 */
package app.belralia.data;

import belralia.BelraLiaRepository;

public class NullBelraLiaRepository implements BelraLiaRepository<Object> {


    @Override
    public int insert(Object item) {
        return 0;
    }

    @Override
    public int delete(Object item) {
        return 0;
    }

    @Override
    public Object getItem(Object item) {
        return null;
    }

    @Override
    public int update(Object item, Object newItem) {
        return 0;
    }


}
