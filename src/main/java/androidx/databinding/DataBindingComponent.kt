package androidx.databinding

// Written by hand: a binding compiler would generate this empty interface; nothing here needs its members.
interface DataBindingComponent
