/*
 * Registers the app package's generated mapper with the merged mapper on construction, so the
 * app's layouts are found through this class.
 */
package androidx.databinding;

/**
 * The mapper the data binding compiler generates for the app (DataBindingUtil creates it): the
 * app's own mapper, which holds its layouts and names the library mappers it needs.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.renralin.appsol.expensemanager.DataBinderMapperImpl());
    }
}
