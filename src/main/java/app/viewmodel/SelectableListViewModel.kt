package app.viewmodel

/** The list view model under the name the VCID list screens use (the same class). */
typealias SelectableListViewModel<T> = BaseRepositoryViewModel<T>
